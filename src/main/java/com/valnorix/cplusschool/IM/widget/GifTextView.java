/*
 * Shows chat text in which [name] tokens are replaced by emoji images, and animates the GIF ones.
 * setEmojiText cancels the previous animation, clears the spans and scans the text. Each token is
 * mapped through FaceGridFactory.getEmoji to an asset, and all its frames are decoded into an
 * EmojiSpanData that holds its character range. advanceFrames rebuilds the whole SpannableString
 * from the stored text on each tick. AnimationRunnable reposts itself every 300 ms on the caller's
 * handler while any span has more than one frame.
 */
package com.valnorix.cplusschool.IM.widget;

import app.chat.FaceGridFactory;
import app.chat.GifDecoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.widget.bubbleview.BubbleTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持gif和png表情动画
 */
public class GifTextView extends BubbleTextView {

	/**
	 * One entry per mapped token that loaded, in text order, replaced on each setEmojiText call.
	 */
	private ArrayList<EmojiSpanData> emojiSpans = null;
	/**
	 * Supplied by the caller, used both to post frames and to remove them on the next
	 * setEmojiText.
	 */
	private Handler handler;
	/**
	 * Matches a bracketed run with no ']' inside, for example "[smile]" in "hi[smile]!" spans 2 to
	 * 9.
	 */
	private Pattern emojiPattern = Pattern.compile("\\[[^\\]]+\\]");
	/**
	 * Plain source text that every frame rebuilds its spans from.
	 */
	private String text;
	private boolean useGif;
	public AnimationRunnable animationRunnable;


	@SuppressLint("NewApi")
	public GifTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFocusableInTouchMode(false);
	}

	@SuppressLint("NewApi")
	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusableInTouchMode(false);
	}

	@SuppressLint("NewApi")
	public GifTextView(Context context) {
		super(context);
		this.setFocusableInTouchMode(false);
	}

	/**
	 * 解析表情
	 * @param text
	 */
	private boolean parseEmojis(String text) {
		this.text = text;
		Matcher localMatcher = emojiPattern.matcher(text);

		boolean isFind = false;
		while (localMatcher.find()) {
			// This turns true for any bracketed token, even an unmapped one. Such text then goes
			// through advanceFrames, which still sets it without images.
			isFind = true;
			String gifName = FaceGridFactory.getEmoji(localMatcher.group());
			if(gifName == null || gifName == "") continue;
			if (useGif) {
				loadGifSpan(gifName, localMatcher.start(), localMatcher.end());
			} else {
				loadPngSpan(gifName, localMatcher.start(), localMatcher.end());
			}
		}
		return isFind;
	}


	private void loadGifSpan(String gifName, int start, int end) {
			String pathName = "g/" + gifName + ".gif";
			GifDecoder gifDecoder = new GifDecoder();
			try {
				gifDecoder.read(this.getContext().getAssets().open(pathName));
				EmojiSpanData localEmojiSpanData = new EmojiSpanData();
				localEmojiSpanData.frameIndex = 0;
				localEmojiSpanData.frameCount = gifDecoder.getFrameCount();
				localEmojiSpanData.startIndex = start;
				localEmojiSpanData.endIndex = end;
				// All frames are decoded up front and held as bitmaps, so memory grows with the
				// frame count.
				localEmojiSpanData.frames.add(gifDecoder.getFirstFrame());
				for (int i = 1; i < gifDecoder.getFrameCount(); ++i) {
					localEmojiSpanData.frames.add(gifDecoder.advance());
				}
				gifDecoder.reset();
				emojiSpans.add(localEmojiSpanData);
			} catch (IOException e) {
				e.printStackTrace();
				// On a read failure no span is added, so the token stays as plain text.
				LogUtils.logError("parseBmp_gif", "转gif异常...........");
			}
	}

	private void loadPngSpan(String gifName, int start, int end) {
			String pathName = "p/" + gifName + ".png";
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(this.getContext().getAssets()
						.open(pathName));
				ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);

				EmojiSpanData localEmojiSpanData = new EmojiSpanData();
				localEmojiSpanData.frameIndex = 0;
				localEmojiSpanData.frameCount = 1;
				localEmojiSpanData.startIndex = start;
				localEmojiSpanData.endIndex = end;
				// frameCount 1 keeps the modulo step at index 0, so a PNG never animates.
				localEmojiSpanData.frames.add(bitmap);
				emojiSpans.add(localEmojiSpanData);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 设置带表情的文本
	 * @param mHandler
	 * @param text
	 */
	public void setEmojiText(Handler mHandler, String text, boolean useGif) {
		// Removes the old runnable from the old handler before switching handlers, so a reused
		// view stops animating its previous text.
		if (handler != null && animationRunnable != null) {
			handler.removeCallbacks(animationRunnable);
		}
		this.handler = mHandler;
		this.useGif = useGif;
		emojiSpans = new ArrayList<>();
		if(parseEmojis(text)) {
			// Draws the first frame at once, and starts the timer only when some span has several
			// frames.
			if (advanceFrames(this)) {
				startAnimation();
			}
		} else {
			this.setText(text);
		}
	}

	public boolean advanceFrames(GifTextView textView) {
		if(textView.text == null || "".equals(textView.text)) {
			return false;
		}
		SpannableString spannableString = new SpannableString("" + textView.text);
		Bitmap localBitmap;
		boolean isFind = false;
		// isFind stays true once any span with more than one frame is seen.
		for (int i = 0; i < textView.emojiSpans.size(); i++) {
			EmojiSpanData localEmojiSpanData = textView.emojiSpans.get(i);
			if(localEmojiSpanData.frames.size() > 1) {
				isFind = true;
			}
			localBitmap = localEmojiSpanData.frames.get(localEmojiSpanData.frameIndex);
			// The current frame is shown and then the index wraps, for example with 3 frames it
			// goes 0, 1, 2, 0.
			localEmojiSpanData.frameIndex = (1 + localEmojiSpanData.frameIndex) % localEmojiSpanData.frameCount;
			// Every emoji is scaled to a 20dp square, whatever its source size.
			int width = ScreenUtils.dpToPx(textView.getContext(),20.0F);
			if(!isFind){
				localBitmap = Bitmap.createScaledBitmap(localBitmap, width, width, true);
			} else {
				localBitmap = Bitmap.createScaledBitmap(localBitmap, width, width, true);
			}
			ImageSpan imageSpan = new ImageSpan(textView.getContext(), localBitmap);
			// Stops at the first span that no longer fits the text, which skips any spans after
			// it.
			if(localEmojiSpanData.endIndex > spannableString.length()) break;
			spannableString.setSpan(imageSpan, localEmojiSpanData.startIndex, localEmojiSpanData.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		textView.setText(spannableString);
		return isFind;
	}

	public void startAnimation() {
		if (animationRunnable != null) {
			handler.removeCallbacks(animationRunnable);
		}
		// A fresh runnable each time, with any earlier one removed from the handler first.
		animationRunnable = new AnimationRunnable(this);
		handler.post(animationRunnable);
	}


	private class EmojiSpanData {
		ArrayList<Bitmap> frames = new ArrayList<>();
		int frameIndex = 0;
		int frameCount = 0;
		int endIndex = 0;
		int startIndex = 0;
	}

	public static final class AnimationRunnable implements Runnable {
		/**
		 * The posted runnable holds the view weakly, so the handler queue does not keep it alive.
		 */
		private final WeakReference<GifTextView> viewRef;

		public AnimationRunnable(GifTextView textView) {
			this.viewRef = new WeakReference<>(textView);
		}

		public void run() {
			GifTextView localGifTextView = this.viewRef.get();
			// Reposts every 300 ms until the view is collected or no span has more than one frame.
			// It does not use the GIF's own frame delays.
			if ((localGifTextView != null) && localGifTextView.advanceFrames(localGifTextView)){
				localGifTextView.handler.postDelayed(this, 300);
			}
		}
	}
}
