/*
 * Runs the capture side of an alarm for as long as the service lives. onCreate resets the shared
 * AppState flags, stores a fresh PoliceBeen in AppState.policeRecords under key 0, starts the
 * location service, and takes photos front camera first. A local broadcast with data 2 then starts
 * audio in 15-second segments. At each segment's end the recorder stops, the file is uploaded on
 * the single worker thread, the URL goes into the record, the alarm is sent when an access token
 * exists, and the next segment starts while AppState allows it. Upload results always come back
 * through the main-thread handler.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.appwidget.capture.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 一键报警的采集服务: 报警倒计时时拍前后摄像头照片并上传, 同时开始定位;
 * 报警发出后(广播 com.onekaeyapp.police.audiostart, data 2)分段录音, 每段录完上传音频,
 * 并把音频、照片和位置作为报警数据传给服务器, 直到报警关闭(服务停止)
 */
public class AudioService extends Service {
    public static final String AUDIO_START_ACTION = "com.onekaeyapp.police.audiostart";
    /** 每段录音的时长 */
    private static final int SEGMENT_MILLIS = 15 * 1000;

    /**
     * Created while the service object is built on the main thread, so segment timers and upload
     * results run on the main looper.
     */
    private final Handler handler = new Handler();
    /**
     * A single thread, so uploads run one at a time in the order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private MediaRecorder recorder;
    private File audioFile;
    private PoliceBeen record;
    private ObaUploadSoundAndImage uploader;

    /**
     * The recorder == null check keeps a repeated broadcast from starting a second recorder over
     * one that is already running.
     */
    private final BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // data 2: 报警已发出, 开始录音
            if (intent.getIntExtra("data", 0) == 2 && recorder == null) {
                startRecording();
            }
        }
    };

    private final Runnable segmentEnd = new Runnable() {
        @Override
        public void run() {
            // Null when no recorder was running. uploadThen then answers with a null URL, which is
            // still written into the record.
            final File segment = stopRecording();
            uploadThen(segment, new UploadDone() {
                @Override
                public void onUploaded(String url) {
                    record.setAudio_url(url);
                    record.setUpAudio(true);
                    // The alarm is only sent once AppState.accessToken has been set elsewhere,
                    // since onCreate clears it. Segments finished before that only leave their URL
                    // in the record.
                    if (AppState.accessToken != null) {
                        uploader.uploadAlarm(record, false);
                    }
                    // This keeps the segments going. After onDestroy sets recording to false, an
                    // upload that finishes late does not start a new recorder.
                    if (!AppState.uploading && AppState.recording) {
                        startRecording();
                    }
                }
            });
        }
    };

    private interface UploadDone {
        void onUploaded(String url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.recording = true;
        AppState.uploading = false;
        AppState.loggedIn = false;
        AppState.accessToken = null;
        record = new PoliceBeen();
        AppState.policeRecords.put(0, record);
        uploader = new ObaUploadSoundAndImage(this);
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app can start recording.
        LocalBroadcastManager.getInstance(this).registerReceiver(startReceiver, new IntentFilter(AUDIO_START_ACTION));
        startService(new Intent(this, GaoDeDingWeiService.class));
        takePhotos();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The pending timer goes first so it cannot fire after the recorder is released. shutdown
        // does not cancel queued uploads, so their callbacks may still arrive on the handler
        // afterwards.
        handler.removeCallbacks(segmentEnd);
        stopRecording();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver);
        stopService(new Intent(this, GaoDeDingWeiService.class));
        AppState.recording = false;
        worker.shutdown();
        // 小部件恢复"一键报警"
        sendBroadcast(new Intent("com.valnorix.cplusschool.appwidget.action.refresh").setPackage(getPackageName()));
        super.onDestroy();
    }

    /**
     * 前置、后置摄像头各拍一张; 没有该摄像头时跳过. 前置摄像头用完(释放)后才打开后置. 两张都处理完后才发出求助
     */
    private void takePhotos() {
        takePhoto(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private void takePhoto(final int facing) {
        final boolean isFront = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // Every camera with the wanted facing overwrites id, so with several such cameras the last
        // one found is used. id stays -1 when none matches.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (isFront) {
            record.setIs_font_camaca(id >= 0);
        } else {
            record.setIs_back_camaca(id >= 0);
        }
        // With no such camera this side gets a null URL, and after the front side the back camera
        // is tried at once.
        if (id < 0) {
            photoDone(isFront, null);
            takeBackAfter(isFront);
            return;
        }
        try {
            final Camera camera = Camera.open(id);
            // takePicture needs a running preview. A SurfaceTexture that is never shown gives the
            // preview a target without any view on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    // Released before takeBackAfter opens the back camera, so only one camera is
                    // held at a time.
                    camera.release();
                    takeBackAfter(isFront);
                    File photo = new File(getCacheDir(), (isFront ? "alarm_q_" : "alarm_h_") + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(photo);
                        // A null picture is written as an empty file. That file still exists, so
                        // it still goes through upload.
                        out.write(data == null ? new byte[0] : data);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        photoDone(isFront, null);
                        return;
                    }
                    uploadThen(photo, new UploadDone() {
                        @Override
                        public void onUploaded(String url) {
                            photoDone(isFront, url);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Opening, previewing or shooting failed. As with a missing camera, this side gets a
            // null URL and the chain still moves on to the back camera.
            LogUtils.logError("TAG", "拍照失败 " + e.getMessage());
            photoDone(isFront, null);
            takeBackAfter(isFront);
        }
    }

    /** 前置摄像头处理完后拍后置 */
    private void takeBackAfter(boolean isFront) {
        if (isFront) {
            takePhoto(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    private void photoDone(boolean isFront, String url) {
        if (isFront) {
            record.setFont_photo_url(url);
            record.setFontPhoto(true);
        } else {
            record.setBack_photo_url(url);
            record.setBackPhoto(true);
        }
    }

    private void startRecording() {
        // Each segment gets its own timestamped file, so a file still waiting for upload is not
        // overwritten by the next segment.
        audioFile = new File(getCacheDir(), "alarm_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Setup failure is only logged. The timer below is still posted, so segmentEnd
            // releases this recorder as usual, and a file that was never written yields a null
            // URL.
            LogUtils.logError("TAG", "录音失败 " + e.getMessage());
        }
        handler.postDelayed(segmentEnd, SEGMENT_MILLIS);
    }

    /** 结束当前录音段, 返回录好的文件 (没有在录音时为 null) */
    private File stopRecording() {
        if (recorder == null) {
            return null;
        }
        try {
            // stop can throw, for example when no audio was captured. release and the null reset
            // still run, so the next segment can start cleanly.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        return audioFile;
    }

    /**
     * 上传文件(上传服务器地址 AppConfig.uploadUrl), 回到主线程交出文件地址; 没有文件或上传失败时地址为 null
     */
    private void uploadThen(final File file, final UploadDone done) {
        // Read once on the calling thread, so a later change to AppConfig.uploadUrl does not
        // affect an upload already queued.
        final String uploadUrl = AppConfig.uploadUrl;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String url = null;
                if (file != null && file.exists() && !TextUtils.isEmpty(uploadUrl)) {
                    try {
                        JSONObject answer = new JSONObject(FileUploader.upload(uploadUrl, file));
                        String path = Function.getInstance().getString(answer, "url");
                        if (!TextUtils.isEmpty(path)) {
                            // The answer's url is resolved against the upload address. With an
                            // address ending in /api/upload, "files/a.amr" becomes
                            // .../api/files/a.amr, "/files/a.amr" resolves from the host root, and
                            // a full address is kept as it is.
                            url = new URL(new URL(uploadUrl), path).toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String fileUrl = url;
                // The callback always runs on the main thread, with null on any failure, so
                // callers need no thread switch and always get an answer.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        done.onUploaded(fileUrl);
                    }
                });
            }
        });
    }
}
