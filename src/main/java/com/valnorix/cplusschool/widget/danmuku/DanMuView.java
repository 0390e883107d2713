/*
 * Entries wait in a priority-sorted list until a row has room, then run leftward across the view
 * as Items, each moving by speed times density times the time elapsed. A main-thread tick about
 * every 16 ms moves the Items, admits waiting entries and redraws. It keeps going only while the
 * view is started and has waiting or running entries. Only the waiting list is shared across
 * threads and guarded by its own lock. Running items, the tick flags and drawing stay on the main
 * thread. Width and height are measured once on admission and used for layout, drawing and hit
 * tests.
 */
package com.valnorix.cplusschool.widget.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.cplusschool.widget.danmuku.model.DanMuConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Barrage (danmaku): entries run from the right edge to the left one in rows. A new entry waits
 * until some row has room behind its last entry; waiting entries go out by priority. Entries set to
 * loop come round again. Entries may be added from any thread. A tap on a clickable entry goes to
 * its click listener.
 */
public class DanMuView extends View {
    private static final long FRAME_MS = 16;

    /**
     * Sorted with higher priority first; shared with other threads, so every access holds its
     * lock.
     */
    private final List<DanMuConfig> waiting = new ArrayList<DanMuConfig>();
    /**
     * Used only on the main thread, so it takes no lock.
     */
    private final List<Item> running = new ArrayList<Item>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int rowHeight;
    /**
     * Set by prepare or start; scheduleTick does nothing until it is set.
     */
    private boolean started;
    /**
     * True while a tick is posted, so no more than one is queued.
     */
    private boolean ticking;
    /**
     * Time of the previous frame, used to scale movement by real elapsed time rather than by frame
     * count.
     */
    private long lastFrame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Cleared before step so that looping entries re-added in step can schedule the next
            // tick; the scheduleTick call at the end then sees a tick already posted and does
            // nothing.
            ticking = false;
            long now = SystemClock.uptimeMillis();
            float seconds = (now - lastFrame) / 1000f;
            lastFrame = now;
            step(seconds);
            invalidate();
            scheduleTick();
        }
    };

    /**
     * An entry on screen: its row and size are fixed on admission; only x changes.
     */
    private static class Item {
        final DanMuConfig config;
        final int row;
        final float width;
        final float height;
        float x;

        Item(DanMuConfig config, int row, float width, float height, float x) {
            this.config = config;
            this.row = row;
            this.width = width;
            this.height = height;
            this.x = x;
        }
    }

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (44 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
    }

    /** Empties the view and makes it ready to run the entries added next. */
    public void prepare() {
        // Clears both lists and starts ticking, but nothing runs until entries are added.
        synchronized (waiting) {
            waiting.clear();
        }
        running.clear();
        started = true;
        invalidate();
        scheduleTick();
    }

    /** Sets the view running. */
    public void start() {
        started = true;
        scheduleTick();
    }

    public void add(DanMuConfig config) {
        synchronized (waiting) {
            int index = 0;
            // Insertion after all entries of equal or higher priority keeps equal priorities in
            // arrival order: with waiting priorities [5, 3], adding a 3 gives index 2, or [5, 3,
            // 3].
            while (index < waiting.size() && waiting.get(index).getPriority() >= config.getPriority()) {
                index++;
            }
            waiting.add(index, config);
        }
        // The tick flags and the running list belong to the main thread, so calls from other
        // threads hand scheduleTick over to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scheduleTick();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleTick();
                }
            });
        }
    }

    public void addDanMu(DanMuConfig config) {
        add(config);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop. started stays set, so a later add or start resumes ticking.
        handler.removeCallbacks(tick);
        ticking = false;
    }

    private void scheduleTick() {
        boolean hasWork;
        synchronized (waiting) {
            hasWork = !waiting.isEmpty();
        }
        hasWork |= !running.isEmpty();
        if (!started || ticking || !hasWork) {
            return;
        }
        // When nothing is on screen, the clock is reset so that idle time is not turned into one
        // big jump for the first entry.
        if (running.isEmpty()) {
            lastFrame = SystemClock.uptimeMillis();
        }
        ticking = true;
        handler.postDelayed(tick, FRAME_MS);
    }

    private void step(float seconds) {
        int width = getWidth();
        for (Iterator<Item> it = running.iterator(); it.hasNext(); ) {
            Item item = it.next();
            // Speed is in dp per second. At speed 100 and density 3, a 16 ms frame moves an entry
            // 4.8 px to the left.
            item.x -= item.config.getSpeed() * density * seconds;
            if (item.x + item.width < 0) {
                it.remove();
                // A looping entry goes back into the waiting list at its priority and reenters
                // from the right edge once a row has room.
                if (item.config.isLoop()) {
                    add(item.config);
                }
            }
        }
        // Before layout there is no width or height to place entries in, so admission waits.
        if (width <= 0 || getHeight() <= 0) {
            return;
        }
        // Rows are 44 dp; at density 3 (132 px), a 500 px tall view has 3 rows. A view shorter
        // than one row still gets one.
        int rows = Math.max(1, getHeight() / rowHeight);
        synchronized (waiting) {
            while (!waiting.isEmpty()) {
                int row = freeRow(rows, width);
                if (row < 0) {
                    break;
                }
                DanMuConfig config = waiting.remove(0);
                // New entries start at x equal to the width, just outside the right edge.
                running.add(new Item(config, row, measureWidth(config), measureHeight(config), width));
            }
        }
    }

    /** A row whose last entry has come in far enough (with its margin), or -1. */
    private int freeRow(int rows, int width) {
        for (int row = 0; row < rows; row++) {
            // Starts at -1, so a row with nothing in it is always free.
            float rightmost = -1;
            for (Item item : running) {
                if (item.row == row) {
                    rightmost = Math.max(rightmost, item.x + item.width + item.config.margin);
                }
            }
            // A row is free once its rightmost entry plus its margin is inside the view. With
            // width 1080, an entry at x 900 with width 150 and margin 20 reaches 1070 and frees
            // the row.
            if (rightmost <= width) {
                return row;
            }
        }
        return -1;
    }

    private int padLeft(DanMuConfig c) {
        return c.paddingHorizontal + c.backgroundPadding;
    }

    private int padTop(DanMuConfig c) {
        return c.paddingVertical + c.backgroundPaddingTop;
    }

    private int padBottom(DanMuConfig c) {
        return c.paddingVertical + c.backgroundPaddingBottom;
    }

    private float avatarBox(DanMuConfig c, boolean horizontal) {
        // The avatar space is reserved when there is a bitmap or a nonzero avatarWidth, so an
        // entry with a width but no bitmap keeps an empty avatar box.
        if (c.avatar == null && c.avatarWidth == 0) {
            return 0;
        }
        return (horizontal ? c.avatarWidth : c.avatarHeight) + 2 * c.avatarPadding;
    }

    private float measureWidth(DanMuConfig c) {
        // A textSize of 0 or less falls back to 14 dp.
        textPaint.setTextSize(c.textSize > 0 ? c.textSize : 14 * density);
        CharSequence text = c.getShownText();
        float avatar = avatarBox(c, true);
        // The horizontal padding counts on both sides, and textPadding separates text from the
        // avatar only when there is an avatar box.
        return 2 * padLeft(c) + avatar + (avatar > 0 ? c.textPadding : 0) + textPaint.measureText(text, 0, text.length());
    }

    private float measureHeight(DanMuConfig c) {
        textPaint.setTextSize(c.textSize > 0 ? c.textSize : 14 * density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The content height is the taller of the avatar box and the text line, plus top and
        // bottom padding.
        return padTop(c) + padBottom(c) + Math.max(avatarBox(c, false), fm.descent - fm.ascent);
    }

    private RectF bounds(Item item) {
        // The entry is centred vertically within its row's band.
        float top = item.row * rowHeight + (rowHeight - item.height) / 2f;
        return new RectF(item.x, top, item.x + item.width, top + item.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Item item : running) {
            DanMuConfig c = item.config;
            RectF box = bounds(item);
            Drawable background = c.getShownBackground();
            if (background != null) {
                // The background is cropped to whole pixels to fit the entry's box.
                background.setBounds((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
                background.draw(canvas);
            }
            if (c.showBorder) {
                // The border takes the text colour.
                borderPaint.setColor(c.textColor);
                canvas.drawRect(box, borderPaint);
            }
            float x = box.left + padLeft(c);
            float innerTop = box.top + padTop(c);
            float innerHeight = box.height() - padTop(c) - padBottom(c);
            float avatar = avatarBox(c, true);
            if (c.avatar != null) {
                float avatarTop = innerTop + (innerHeight - c.avatarHeight) / 2f;
                RectF dst = new RectF(x + c.avatarPadding, avatarTop,
                        x + c.avatarPadding + c.avatarWidth, avatarTop + c.avatarHeight);
                canvas.drawBitmap(c.avatar, new Rect(0, 0, c.avatar.getWidth(), c.avatar.getHeight()), dst, null);
            }
            if (avatar > 0) {
                x += avatar + c.textPadding;
            }
            textPaint.setTextSize(c.textSize > 0 ? c.textSize : 14 * density);
            textPaint.setColor(c.textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text line in the inner area: since ascent is negative, subtracting it
            // moves from the line's top down to the baseline.
            float baseline = innerTop + (innerHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
            CharSequence text = c.getShownText();
            canvas.drawText(text, 0, text.length(), x, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Item hit = null;
        for (Item item : running) {
            // The last matching entry in running order wins, and that is the one drawn last, on
            // top.
            if (item.config.isClickable() && item.config.getClickListener() != null
                    && bounds(item).contains(event.getX(), event.getY())) {
                hit = item;
            }
        }
        if (hit == null) {
            // A touch that misses every clickable entry is left to the normal View handling.
            return super.onTouchEvent(event);
        }
        // Each event repeats the hit test, so the click fires only if a clickable entry is under
        // the finger when it lifts; consuming the DOWN is what lets the UP arrive.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hit.config.getClickListener().onClick(hit.config);
        }
        return true;
    }
}
