/*
 * Records microphone audio into a new AMR-NB file per take under a directory, through one shared
 * instance. A caller calls start, polls getVolume while recording to drive a level display, then
 * calls either stop, which keeps the file whose path getOutputPath returns, or cancel, which
 * deletes it. Three kinds of trouble send empty message -4 to the optional Handler: a failure in
 * start, a failure while reading the level, and a level that stays flat over the first ten
 * samples. The optional RecordListener hears only a successful start. The recording flag gates
 * getVolume, so it never queries a recorder that failed to start or was stopped.
 */
package app.chat;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AudioRecorder
{
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String outputPath;
    /**
     * Level samples kept for the flat-signal check in getVolume. sampleCount counts the stored
     * entries, at most 10, and sampling stays true until a check finds differing values.
     */
    private int[] amplitudes;
    private int sampleCount;
    private boolean sampling;
    private String dir;
    private Handler handler;
    /**
     * True only between a successful recorder.start and stop. getVolume returns 1 whenever it is
     * false.
     */
    private boolean recording;

    private AudioRecorder(String dir)
    {
        this.amplitudes = new int[10];
        this.sampleCount = 0;
        this.sampling = true;
        this.dir = dir;
    }

    /**
     * Double-checked creation. Only the first call's dir is used; later calls return the same
     * instance whatever dir they pass, so a new directory needs setDir.
     */
    public static AudioRecorder getInstance(String dir)
    {
        if (instance == null)
        {
            synchronized (AudioRecorder.class)
            {
                if (instance == null)
                {
                    instance = new AudioRecorder(dir);
                }
            }
        }
        return instance;
    }

    private String newFileName()
    {
        // A random UUID name means each start writes a fresh file instead of overwriting an
        // earlier take.
        return UUID.randomUUID().toString() + ".amr";
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void start()
    {
        try
        {
            // Cleared first so that, if any step below throws, getVolume keeps returning 1 instead
            // of querying a recorder that never started.
            recording = false;
            File directory = new File(dir);
            if (!directory.exists())
            {
                // Also creates any missing parent directories. The result is not checked, so a
                // failure here shows up later as an exception from prepare or start.
                directory.mkdirs();
            }

            String filename = newFileName();
            File audioFile = new File(directory, filename);
            // The path is recorded before the recorder is prepared, so cancel can still delete the
            // file when start fails partway.
            outputPath = audioFile.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            // The listener is told only after recorder.start has returned, and before recording
            // becomes true.
            if (listener != null)
            {
                listener.onStart();
            }
            recording = true;
        }
        catch (IllegalStateException stateException)
        {
            // All three failure paths do the same thing: log the exception and send -4 if a
            // handler is set, leaving recording false.
            stateException.printStackTrace();
            if (handler != null)
            {
                handler.sendEmptyMessage(-4);
            }
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
            if (handler != null)
            {
                handler.sendEmptyMessage(-4);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (handler != null)
            {
                handler.sendEmptyMessage(-4);
            }
        }
    }

    public void stop()
    {
        // Does nothing when no recorder exists, so a second stop, or a stop after a failed start,
        // has no effect.
        if (recorder != null)
        {
            recording = false;
            try
            {
                // recorder.stop can throw, for example when nothing was captured yet. The
                // exception is only logged, and release still runs in finally, so the native
                // recorder is freed either way.
                recorder.stop();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                recorder.release();
            }
            // Nulling the field makes the next stop a no-op and forces start to build a new
            // recorder. outputPath is kept so the finished file can still be fetched.
            recorder = null;
        }
    }

    public interface RecordListener
    {
        void onStart();
    }

    public RecordListener listener;

    public void setListener(RecordListener listener)
    {
        this.listener = listener;
    }

    public void setDir(String dir)
    {
        this.dir = dir;
    }

    public int getVolume(int maxLevel)
    {
        // Returns a level from 1 to maxLevel. The peak amplitude since the previous call
        // (0..32767) is scaled by maxLevel/32768, and then 1 is added. For maxLevel 7, a peak of
        // 16384 gives 3 + 1 = 4, and a peak of 32767 gives 6 + 1 = 7. When not recording, or if
        // the read throws, the result is 1.
        if (recording)
        {
            int result;
            try
            {
                int value = recorder.getMaxAmplitude();
                // The first 10 samples are checked once; if they are all equal the
                // recorder is reported as failing and sampling starts over.
                if (sampling)
                {
                    // Values are stored on calls one to ten. The check runs on the eleventh call,
                    // whose value is scaled but not stored.
                    if (sampleCount >= 10)
                    {
                        Set<Integer> unique = new HashSet<Integer>();
                        for (int i = 0; i < sampleCount; i++)
                        {
                            unique.add(amplitudes[i]);
                        }
                        if (unique.size() == 1)
                        {
                            if (handler != null)
                            {
                                handler.sendEmptyMessage(-4);
                            }
                            // After a flat run the buffer is emptied and sampling continues, so a
                            // recorder that stays flat is reported again every eleven calls.
                            sampleCount = 0;
                            amplitudes = null;
                            amplitudes = new int[10];
                        }
                        else
                        {
                            // Differing values end the check for the life of this instance.
                            // Nothing sets sampling back to true, so later recordings are not
                            // checked.
                            sampling = false;
                        }
                    }
                    else
                    {
                        amplitudes[sampleCount] = value;
                        sampleCount++;
                    }
                }
                result = maxLevel * value / 32768;
            }
            catch (Exception ex)
            {
                if (handler != null)
                {
                    handler.sendEmptyMessage(-4);
                }
                return 1;
            }
            return result + 1;
        }
        return 1;
    }

    public String getOutputPath()
    {
        return this.outputPath;
    }

    public void cancel()
    {
        // Stops recording, then deletes the file this take was written to and forgets its path, so
        // getOutputPath returns null afterwards.
        stop();
        if (outputPath != null)
        {
            new File(outputPath).delete();
            outputPath = null;
        }
    }
}
