/*
 * Decodes a whole GIF stream into a list of full-size ARGB_4444 bitmaps with per-frame delays,
 * then plays them back. read resets state and walks the file. readHeader takes the screen size and
 * global colour table, and readContents dispatches on each block. Each image block goes through
 * readFrame, which turns its LZW data into colour indexes with decodeLzw and paints them onto a
 * copy of the earlier frame with composeFrame, following the disposal set by the preceding graphic
 * control block. Errors are kept in status rather than thrown, and reading stops once status is
 * nonzero; getFrame, advance and getCurrentDelay step through the result.
 */
package app.chat;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder
{
    protected InputStream input;
    /**
     * 0 while reading goes well, 1 for unreadable or malformed data, and 2 when read was given no
     * stream.
     */
    protected int status;
    protected int width;
    protected int height;
    protected boolean hasGlobalColorTable;
    protected int globalColorSize;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int bgIndex;
    protected int bgColor;
    protected int lastBgColor;
    protected int transparentIndex;
    protected Vector<GifFrame> frames;
    protected int frameCount;

    class GifFrame {
        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap bitmap, int delay)
        {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }

    /**
     * Index of the frame last returned by advance; getCurrentDelay reads the same index.
     */
    protected int currentFrame = 0;

    public Bitmap getFrame(int index)
    {
        // An out-of-range index gives null, as does any index before a read has decoded frames.
        if (index < 0 || index >= frameCount)
        {
            return null;
        }
        GifFrame frame = frames.elementAt(index);
        return frame.bitmap;
    }

    protected boolean hasError()
    {
        return status != 0;
    }

    public int getFrameCount() { return frameCount; }
    public Bitmap getFirstFrame() { return getFrame(0); }

    public void reset()
    {
        // Runs at the start of every read, so one decoder can be reused. Screen size and
        // colour-table fields are overwritten by the next header rather than cleared here.
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
        previousBitmap = null;
        lastDisposal = 0;
        disposalMethod = 0;
        currentFrame = 0;
    }

    public int read(InputStream stream)
    {
        reset();
        if (stream != null)
        {
            input = stream;
            readHeader();
            if (!hasError())
            {
                readContents();
                if (frameCount < 0)
                {
                    status = 1;
                }
            }
        }
        else
        {
            status = 2;
        }
        try
        {
            // The stream is closed whatever the outcome. With a null stream, the close throws and
            // is only logged.
            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public Bitmap advance()
    {
        currentFrame++;
        // Wraps to frame 0 after the last frame; with 3 frames, index 2 advances to 0. At least
        // one frame must have been decoded, or elementAt throws.
        if (currentFrame > frames.size() - 1)
        {
            currentFrame = 0;
        }
        GifFrame frame = frames.elementAt(currentFrame);
        return frame.bitmap;
    }

    public int getCurrentDelay()
    {
        // Milliseconds, as readGraphicControl converted them; 0 if the frame had no graphic
        // control block.
        GifFrame frame = frames.elementAt(currentFrame);
        return frame.delay;
    }

    protected int readByte()
    {
        int result;
        try
        {
            // Returns 0..255, or -1 at end of stream. An I/O exception gives 0 and marks the
            // decode as failed.
            result = input.read();
        }
        catch (Exception e)
        {
            result = 0;
            status = 1;
        }
        return result;
    }

    protected byte[] blockBuffer = new byte[256];
    protected int blockSize = 0;

    protected int readBlock()
    {
        // Reads one data sub-block: a length byte (0..255) followed by that many bytes into
        // blockBuffer. A zero length is the block terminator and returns 0. At end of stream the
        // length reads as -1, which also returns 0. A stream that ends inside the block sets
        // status 1.
        blockSize = readByte();
        int totalBytes = 0;
        if (blockSize > 0)
        {
            try
            {
                // input.read may return fewer bytes than asked for, so this loops until the block
                // is full or the stream ends.
                while (totalBytes < blockSize)
                {
                    int count = input.read(blockBuffer, totalBytes, blockSize - totalBytes);
                    if (count == -1)
                    {
                        break;
                    }
                    totalBytes += count;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (totalBytes < blockSize)
            {
                status = 1;
            }
        }
        return totalBytes;
    }

    protected void readContents()
    {
        boolean complete = false;
        while (!(complete || hasError()))
        {
            // Separators follow the GIF format: 0x21 starts an extension, 0x2C an image and 0x3B
            // the end of the file. End of stream reads as -1 and falls to the default branch, so a
            // file cut before its trailer ends with status 1 even when frames were decoded.
            int separator = readByte();
            switch (separator)
            {
                case 0x21:
                    int type = readByte();
                    switch (type)
                    {
                        // 0xF9 is the graphic control extension, which sets disposal, transparency
                        // and delay for the next image.
                        case 0xf9:
                            readGraphicControl();
                            break;

                        case 0xff:
                            readBlock();
                            String appId = "";
                            // An application extension's first sub-block holds an 8-byte
                            // identifier and a 3-byte code, compared together as 11 characters.
                            for (int i = 0; i < 11; i++)
                            {
                                appId = appId + (char)blockBuffer[i];
                            }
                            if ("NETSCAPE2.0".equals(appId))
                            {
                                readNetscapeExt();
                            }
                            else
                            {
                                skipBlocks();
                            }
                            break;

                        default:
                            // Comment, plain-text and other extensions are skipped one sub-block
                            // at a time.
                            skipBlocks();
                            break;
                    }
                    break;

                case 0x2c:
                    readFrame();
                    break;

                case 0x3b:
                    complete = true;
                    break;

                // Zero bytes between blocks are ignored.
                case 0x00:
                    break;

                default:
                    status = 1;
            }
        }
    }

    protected int disposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;

    protected void readGraphicControl()
    {
        // Skips the block-size byte, then reads the packed fields. For example, flags 0x09 give
        // disposal (0x08 >> 2) = 2 with transparency on.
        readByte();
        int flags = readByte();
        disposalMethod = (flags & 0x1c) >> 2;
        // Disposal 0 (unspecified) is treated as 1, keep the frame, so composeFrame copies the
        // frame forward.
        if (disposalMethod == 0)
        {
            disposalMethod = 1;
        }
        hasTransparency = (flags & 1) != 0;
        // GIF stores the delay in hundredths of a second; multiplying by 10 gives milliseconds, so
        // 5 becomes 50.
        delay = readShort() * 10;
        transparentIndex = readByte();
        // Block terminator.
        readByte();
    }

    protected void readHeader()
    {
        String id = "";
        for (int i = 0; i < 6; i++)
        {
            // The six header bytes are the signature and version, and only the first three are
            // checked.
            id = id + (char)readByte();
        }

        if (!id.startsWith("GIF"))
        {
            status = 1;
            return;
        }

        readLogicalScreen();
        if (hasGlobalColorTable && !hasError())
        {
            globalColorTable = readColorTable(globalColorSize);
            if (globalColorTable != null)
            {
                // bgIndex can be any value up to 255, which is in range because readColorTable
                // always returns 256 entries.
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    protected int lastDisposal = 0;
    protected int lastLeft = 0;
    protected int lastTop = 0;
    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected Bitmap previousBitmap;

    protected void readFrame()
    {
        // At end of stream readShort yields -1 | (-1 << 8) = -1, so the negative checks below also
        // catch a truncated descriptor.
        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        // The long casts keep the width × height products from overflowing int before they are
        // compared. Both the frame and the logical screen must pass.
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long)frameWidth * frameHeight > Integer.MAX_VALUE
                || width <= 0 || height <= 0
                || (long)width * height > Integer.MAX_VALUE)
        {
            status = 1;
            return;
        }

        int flags = readByte();
        hasLocalColorTable = (flags & 0x80) != 0;
        interlaced = (flags & 0x40) != 0;
        // The low three bits n give 2 << n entries: 0 gives 2 and 7 gives 256.
        localColorSize = 2 << (flags & 7);

        if (hasLocalColorTable)
        {
            localColorTable = readColorTable(localColorSize);
            activeColorTable = localColorTable;
        }
        else
        {
            activeColorTable = globalColorTable;
            // With no local table, a background index that is also the transparent index makes the
            // background transparent (0).
            if (bgIndex == transparentIndex)
            {
                bgColor = 0;
            }
        }

        // A transparent index outside the table would make the writes below throw, so the frame
        // fails here instead.
        if (activeColorTable == null || (hasTransparency && (transparentIndex < 0 || transparentIndex >= activeColorTable.length)))
        {
            status = 1;
        }

        int savedColor = 0;
        if (hasTransparency && !hasError())
        {
            savedColor = activeColorTable[transparentIndex];
            // The transparent entry is 0 only while this frame is composed. composeFrame skips
            // colour 0, which leaves the earlier pixels visible. The entry is restored afterwards
            // because the table may be the shared global one.
            activeColorTable[transparentIndex] = 0;
        }

        if (hasError())
        {
            return;
        }

        decodeLzw();
        // Skips any data sub-blocks that decodeLzw did not consume, up to the terminator.
        skipBlocks();

        if (hasError())
        {
            return;
        }

        // Counted before composeFrame, which uses frameCount to find the frame to restore for
        // disposal 3.
        frameCount++;
        currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        composeFrame();
        frames.addElement(new GifFrame(currentBitmap, delay));

        if (hasTransparency)
        {
            activeColorTable[transparentIndex] = savedColor;
        }

        // Must run after the frame is stored. It records this frame's disposal and rectangle for
        // the next frame and clears the per-frame graphic control fields.
        saveFrameState();
    }

    protected void readLogicalScreen()
    {
        width = readShort();
        height = readShort();
        int flags = readByte();
        hasGlobalColorTable = (flags & 0x80) != 0;
        globalColorSize = 2 << (flags & 7);
        bgIndex = readByte();
        // Pixel aspect ratio byte, skipped.
        readByte();
    }

    protected void readNetscapeExt()
    {
        do
        {
            // Consumes the extension's sub-blocks up to the zero-length terminator.
            readBlock();
            if (blockBuffer[0] == 1)
            {
                byte b1 = blockBuffer[1];
                byte b2 = blockBuffer[2];
            }
        }
        while (blockSize > 0 && !hasError());
    }

    protected int readShort()
    {
        // Little-endian 16-bit value with the low byte first, so bytes 0x40 0x01 give 0x140 = 320.
        return readByte() | readByte() << 8;
    }

    protected void saveFrameState()
    {
        lastDisposal = disposalMethod;
        lastLeft = frameLeft;
        lastTop = frameTop;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        previousBitmap = currentBitmap;
        lastBgColor = bgColor;
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        // The local table belongs to one image only; whether the next image has its own is decided
        // by its flags.
        localColorTable = null;
    }

    protected void composeFrame()
    {
        int pixelCount = width * height;
        // The canvas starts with every pixel 0, fully transparent.
        int[] pixels = new int[pixelCount];

        // The previous frame's disposal decides the starting picture: 1 keeps that frame, 2 clears
        // its rectangle, and 3 restores the frame before it. With no earlier frame, the canvas
        // stays blank.
        if (lastDisposal > 0)
        {
            if (lastDisposal == 3)
            {
                // frameCount already includes the current frame. For the fourth frame,
                // prevFrameIndex is 2 and getFrame(1), the second frame, is restored. For the
                // second frame, prevFrameIndex is 0 and the canvas stays blank.
                int prevFrameIndex = frameCount - 2;
                if (prevFrameIndex > 0)
                {
                    previousBitmap = getFrame(prevFrameIndex - 1);
                }
                else
                {
                    previousBitmap = null;
                }
            }

            if (previousBitmap != null)
            {
                previousBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                if (lastDisposal == 2)
                {
                    // The cleared area becomes transparent when this frame uses transparency;
                    // otherwise it takes the background colour saved with the previous frame. The
                    // rectangle is clipped to the screen width and height.
                    int clearColor = hasTransparency ? 0 : lastBgColor;
                    int clearLeft = Math.min(lastLeft, width);
                    int clearRight = (int)Math.min((long)lastLeft + lastWidth, width);
                    int clearBottom = (int)Math.min((long)lastTop + lastHeight, height);
                    for (int y = lastTop; y < clearBottom; y++)
                    {
                        int line = y * width + clearLeft;
                        int right = y * width + clearRight;
                        for (int x = line; x < right; x++)
                        {
                            pixels[x] = clearColor;
                        }
                    }
                }
            }
        }

        // Interlaced images store rows in four passes: every 8th row from 0, every 8th from 4,
        // every 4th from 2, then every 2nd from 1.
        int pass = 1;
        int step = 8;
        int pixelIndex = 0;

        for (int row = 0; row < frameHeight; row++)
        {
            int destRow = row;
            if (interlaced)
            {
                // Example for a 10-row frame: pass 1 writes rows 0 and 8, pass 2 row 4, pass 3
                // rows 2 and 6, and pass 4 rows 1, 3, 5, 7 and 9.
                if (pixelIndex >= frameHeight)
                {
                    pass++;
                    switch (pass)
                    {
                        case 2:
                            pixelIndex = 4;
                            break;
                        case 3:
                            pixelIndex = 2;
                            step = 4;
                            break;
                        case 4:
                            pixelIndex = 1;
                            step = 2;
                            break;
                    }
                }
                destRow = pixelIndex;
                pixelIndex = pixelIndex + step;
            }

            destRow += frameTop;
            // Rows below the screen are skipped, and dstEnd is clipped at the line's right edge so
            // a wide frame doesn't spill into the next row.
            if (destRow < height)
            {
                int lineStart = destRow * width;
                int dstStart = lineStart + frameLeft;
                int dstEnd = dstStart + frameWidth;
                if (lineStart + width < dstEnd)
                {
                    dstEnd = lineStart + width;
                }

                int srcIndex = row * frameWidth;
                while (dstStart < dstEnd)
                {
                    int colorIndex = indexPixels[srcIndex++] & 0xff;
                    int color = activeColorTable[colorIndex];
                    // Colour 0 comes from the transparent entry or an unfilled table slot, so
                    // those pixels keep what the canvas already holds.
                    if (color != 0)
                    {
                        pixels[dstStart] = color;
                    }
                    dstStart++;
                }
            }
        }

        // The composed pixels become the stored bitmap for this frame and the base for the next
        // one.
        currentBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
    }

    protected boolean hasLocalColorTable;
    protected int localColorSize;
    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;
    protected Bitmap currentBitmap;
    protected boolean interlaced;
    protected byte[] indexPixels;
    /**
     * LZW tables reused across frames. prefix and suffix hold up to 4096 codes, the 12-bit limit
     * of GIF, and pixelStack holds the expanded pixels of one code.
     */
    protected byte[] pixelStack;
    protected byte[] suffix;
    protected short[] prefix;

    protected void skipBlocks()
    {
        do
        {
            readBlock();
        }
        while (blockSize > 0 && !hasError());
    }

    protected int[] readColorTable(int size)
    {
        int byteCount = 3 * size;
        byte[] rgb = new byte[byteCount];
        int table[] = null;
        int count = 0;
        try
        {
            // A single read is made. Getting fewer than 3 × size bytes, whether from end of stream
            // or a short read, fails the decode.
            count = input.read(rgb);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (count < byteCount)
        {
            status = 1;
        }
        else
        {
            // Always 256 entries, so any index byte from the image data is in range. Slots past
            // size stay 0 and draw as transparent.
            table = new int[256];
            int index = 0;
            for (int i = 0; i < size; i++)
            {
                int r = rgb[index++] & 0xff;
                int g = rgb[index++] & 0xff;
                int b = rgb[index++] & 0xff;
                // Opaque alpha, with the bytes taken in red, green, blue order.
                table[i] = 0xFF << 24 | r << 16 | g << 8 | b;
            }
        }
        return table;
    }

    // Decodes the LZW-compressed image data of the current frame into indexPixels.
    protected void decodeLzw()
    {
        int npix = frameWidth * frameHeight;
        int available;
        int clear;
        int code_mask;
        int code_size;
        int end_of_information;
        int in_code;
        int old_code;
        int bits;
        int code;
        int count;
        int datum;
        int data_size;
        int first;
        int top;
        int bi;
        int i;
        int pi;

        // Buffers grow only when a larger frame needs them; otherwise they are reused.
        if (indexPixels == null || indexPixels.length < npix)
        {
            indexPixels = new byte[npix];
        }
        if (prefix == null)
        {
            prefix = new short[4096];
        }
        if (suffix == null)
        {
            suffix = new byte[4096];
        }
        if (pixelStack == null)
        {
            pixelStack = new byte[4097];
        }

        data_size = readByte();
        // Initial codes come from the minimum code size. With data_size 2, clear is 4, end of
        // information is 5 and the first free code is 6; codes start 3 bits wide, with mask 7.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = -1;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;

        // Codes below clear stand for themselves as single pixels.
        for (code = 0; code < clear; code++)
        {
            prefix[code] = 0;
            suffix[code] = (byte)code;
        }

        datum = bits = count = first = top = pi = bi = 0;
        for (i = 0; i < npix; )
        {
            if (top == 0)
            {
                // Bytes from the sub-blocks are packed into datum least-significant bit first
                // until a whole code is present. A zero-length block ends decoding early.
                if (bits < code_size)
                {
                    if (count == 0)
                    {
                        count = readBlock();
                        if (count <= 0)
                        {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // A code beyond the next free one cannot be valid, so decoding stops here, as it
                // does at end of information.
                if (code > available || code == end_of_information)
                {
                    break;
                }
                // Clear resets the code width and table size, and the next code is taken as a
                // literal.
                if (code == clear)
                {
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }

                if (old_code == -1)
                {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }

                in_code = code;
                // A code equal to the next free one is not in the table yet. Its string is the
                // previous string plus that string's first pixel, which is pushed here before
                // old_code is expanded.
                if (code == available)
                {
                    pixelStack[top++] = (byte)first;
                    code = old_code;
                }

                // Walks the prefix chain, pushing pixels in reverse; they come back in order when
                // popped.
                while (code > clear)
                {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }

                first = suffix[code] & 0xff;
                // A full 4096-entry table stops decoding, and the rest of the frame is filled with
                // 0 below.
                if (available >= 4096)
                {
                    break;
                }

                pixelStack[top++] = (byte)first;
                prefix[available] = (short)old_code;
                suffix[available] = (byte)first;
                available++;

                // Widens codes when the table reaches the current limit. With code_size 3 and mask
                // 7, available 8 gives 8 & 7 = 0, so code_size becomes 4 and mask becomes 7 + 8 =
                // 15.
                if ((available & code_mask) == 0 && available < 4096)
                {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            // One pixel is popped per loop pass; a new code is read only when the stack is empty.
            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }

        // Pixels not reached because the data ended early take colour index 0.
        for (i = pi; i < npix; i++)
        {
            indexPixels[i] = 0;
        }
    }
}
