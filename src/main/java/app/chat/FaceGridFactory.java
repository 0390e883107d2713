/*
 * Builds the emoji picker. loadEmojis reads the assets file emoji.json once into the static
 * emojiList, one map per array element, and into emojiMap, where all pairs are merged.
 * createPageView cuts that list into grid pages, each holding columns × rows − 1 emojis plus a
 * delete cell. Tapping an emoji draws its asset image over its text with buildSpan and inserts it
 * at the caret with insertEmoji, while tapping the delete cell sends a backspace key to the
 * EditText. getPageCount counts pages for the same page size, and clear empties the shared data so
 * the next load reads the file again.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.valnorix.cplusschool.IM.adapter.FaceAdapter;
import com.valnorix.cplusschool.Utils.LogUtils;

import edu.cn.sdcetCSchool.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceGridFactory
{
    /**
     * Shared by all users of the class. emojiList also serves as the load cache, and emojiMap maps
     * each key to its value for getEmoji.
     */
    public static List<Map<String, String>> emojiList = new ArrayList<Map<String, String>>();
    public static Map<String, String> emojiMap = new HashMap<String, String>();
    private static FaceGridFactory instance;

    private FaceGridFactory() {}

    public static FaceGridFactory getInstance()
    {
        if (instance == null)
        {
            instance = new FaceGridFactory();
        }
        return instance;
    }

    public SpannableStringBuilder buildSpan(Context context, String content, String imageName)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        try
        {
            builder.append(content);
            // The image comes from assets/p/<imageName>.png and covers the whole of content, so
            // the text stays in the field while the picture is what shows. If the asset can't be
            // opened, the exception is logged and the plain text is returned without a span.
            InputStream stream = context.getAssets().open("p/" + imageName + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            builder.setSpan(imageSpan, builder.length() - content.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return builder;
    }

    public void insertEmoji(EditText editText, CharSequence emoji)
    {
        int start = Selection.getSelectionStart(editText.getText());
        int end = Selection.getSelectionEnd(editText.getText());
        // A selected range is deleted first, so the emoji replaces the selection.
        if (start != end)
        {
            editText.getText().replace(start, end, "");
        }
        // Read again after the delete, when the caret sits at the old selection start.
        int index = Selection.getSelectionEnd(editText.getText());
        editText.getText().insert(index, emoji);
    }

    public View createPageView(final Context context, int page, final List<Map<String, String>> emojis, int columns, int rows, final EditText editText)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.face_gridview, null);
        GridView gridView = (GridView)container.findViewById(R.id.chart_face_gv);
        final List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        // The last cell of every page is the backspace button.
        int pageSize = columns * rows - 1;
        // The page must be below getPageCount, or subList throws. Take 7 columns and 3 rows (20
        // emojis per page) with 45 emojis. Page 1 takes 20..40. Page 2 has nextIndex 60, which is
        // past the end, so it takes 40..45: five emojis plus the delete cell.
        int nextIndex = (page + 1) * pageSize;
        if (nextIndex > emojis.size())
        {
            pageList.addAll(emojis.subList(page * pageSize, emojis.size()));
        }
        else
        {
            pageList.addAll(emojis.subList(page * pageSize, nextIndex));
        }
        Map<String, String> backspace = new HashMap<String, String>();
        // The delete cell is marked by the value 999, which the click handler below tests for.
        backspace.put("[]", "999");
        pageList.add(backspace);
        gridView.setAdapter(new FaceAdapter(pageList, context));
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                try
                {
                    String mapKey = "";
                    // Keeps the last key the map iterates. A map with a single pair has only that
                    // key; with several pairs, which key wins depends on HashMap order.
                    for (Iterator<String> iterator = pageList.get(pos).keySet().iterator(); iterator.hasNext(); )
                    {
                        mapKey = iterator.next();
                    }
                    String value = pageList.get(pos).get(mapKey);
                    // Any value that contains 999 counts as the delete cell, not only the exact
                    // marker.
                    if (!value.contains("999"))
                    {
                        SpannableStringBuilder emojiSpan = FaceGridFactory.this.buildSpan(context, mapKey, value);
                        FaceGridFactory.this.insertEmoji(editText, emojiSpan);
                    }
                    else
                    {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return gridView;
    }

    public int getPageCount(int totalCount, int columns, int rows)
    {
        // Computes the ceiling of totalCount / pageSize. 45 emojis at 20 per page give 2 full
        // pages and a remainder of 5, so 3 pages. columns × rows must be at least 2; otherwise the
        // division by zero throws ArithmeticException.
        int pageSize = columns * rows - 1;
        int remainder = totalCount % pageSize;
        int pages = totalCount / pageSize;
        if (remainder != 0)
        {
            pages += 1;
        }
        return pages;
    }

    public List<Map<String, String>> loadEmojis(Context context)
    {
        // A non-empty list means the file was already read. The list is never null, because clear
        // only empties it.
        if (emojiList != null && emojiList.size() > 0)
        {
            return emojiList;
        }

        try
        {
            StringBuffer buffer = new StringBuffer();
            InputStream input = context.getAssets().open("emoji.json");
            // The buffer is sized from available(), and each chunk read into it is decoded and
            // appended in turn.
            byte[] buffer_bytes = new byte[input.available()];
            int read;
            while ((read = input.read(buffer_bytes)) != -1)
            {
                String chunk = new String(buffer_bytes, 0, read, "utf-8");
                buffer.append(chunk);
            }
            input.close();
            JSONArray array = new JSONArray(buffer.toString());
            for (int priority = 0; priority < array.length(); priority++)
            {
                // Each element becomes one map in emojiList. Because of putAll, a key repeated in
                // a later element replaces the earlier value in emojiMap. If parsing fails midway,
                // the entries added so far remain, and the non-empty list stops later calls from
                // retrying.
                HashMap<String, String> entry = parseEmojiObject(array.getJSONObject(priority));
                emojiList.add(entry);
                emojiMap.putAll(entry);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return emojiList;
    }

    private HashMap<String, String> parseEmojiObject(JSONObject object)
    {
        HashMap<String, String> entry = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext())
        {
            try
            {
                String key = String.valueOf(keys.next());
                // A value that is not a String throws ClassCastException, which this catch does
                // not handle; it ends the whole load inside loadEmojis.
                String value = (String)object.get(key);
                entry.put(key, value);
                LogUtils.logInfo("-------" + key, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return entry;
    }

    public static String getEmoji(String key)
    {
        // An unknown key gives an empty string, not null.
        if (emojiMap.containsKey(key))
        {
            return emojiMap.get(key);
        }
        return "";
    }

    public void clear()
    {
        // Empties the shared collections in place and drops the instance, so the next loadEmojis
        // reads emoji.json again.
        emojiMap.clear();
        emojiList.clear();
        instance = null;
    }
}
