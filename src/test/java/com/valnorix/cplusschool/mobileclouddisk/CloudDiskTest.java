/*
 * Exercises the cloud disk screens under Robolectric against a WebDAV server reached through the
 * WebDav helper, which seeds files and checks results directly. setUp gives each test a new folder
 * and resets the screens' static state, and tearDown destroys any services the test built and
 * deletes the recorded paths. Tests click real views and synchronise with AppSession.waitFor,
 * because listing, moving and transfers finish asynchronously. They check row names, toasts and
 * transfer counters against the server. Robolectric does not run started services, so startService
 * turns the next queued start intent into a created service. Helpers find rows by their displayed
 * text, not by position, rendering each row through its adapter.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import campus.AppSession;

import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;
import com.valnorix.cplusschool.mobileclouddisk.db.DownloadDbHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadService;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.SelectedFiles;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadService;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadAllFilesActivity;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Cloud disk (router code 82 -> WebDavMainActivity, no extras) against the WebDAV stand-in on 127.0.0.1:18090.
 * Each test works in its own new folder and removes it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    /**
     * Direct WebDAV access used to prepare files and inspect the server after each action.
     */
    private final WebDav dav = new WebDav();
    /**
     * Server paths deleted in tearDown; folders are stored with a trailing slash.
     */
    private final List<String> created = new ArrayList<>();
    /**
     * Services built by startService, kept here so tearDown can destroy them after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Name of this test's folder under the WebDAV root, set anew before each test.
     */
    private String folder;

    @Before
    public void setUp() throws IOException {
        // Checks the server first, so a missing server fails before anything is created.
        dav.requireUp();
        folder = dav.newFolder();
        // Recording the folder before the test body runs means tearDown removes it even when the
        // test fails partway through.
        created.add(folder + "/");
        // the screens keep the last folder visited and the files picked in statics: a new run starts at the root, none picked
        WebDavMainActivity.NOWPATH = CloudConfig.webdavRootUrl;
        ReflectionHelpers.setStaticField(SelectDirectoryActivity.class, "currentPath", CloudConfig.webdavRootUrl);
        SelectedFiles.files.clear();
    }

    @After
    public void tearDown() throws IOException {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // The test folder is the only entry, so whatever a test puts inside it goes when that
        // folder is deleted.
        for (String path : created) {
            dav.delete(path);
        }
    }

    /** Browse: the root lists the folder, tapping it lists its files and titles the screen with its name. */
    @Test
    public void browseFolders() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        WebDavMainActivity disk = openDisk();
        assertTrue(names(disk).contains(folder));

        openFolder(disk, folder);
        assertEquals(folder, ((TextView) disk.findViewById(R.id.tv_webdav_title)).getText().toString());
        assertEquals("[a.txt]", names(disk).toString());
        // Takes the timestamp from the row's own bean, so the displayed time is checked against
        // the format the screen uses and not against a clock value.
        long modified = ((FileInfoBean) list(disk).getAdapter().getItem(0)).getModifiedTimestamp();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modified),
                ((TextView) rowView(disk, "a.txt").findViewById(R.id.tv_time)).getText().toString());

        // Back returns to the root; the test waits for the folder row to reappear before it reads
        // the root title.
        disk.onBackPressed();
        waitForName(disk, folder);
        assertEquals("我的云盘", ((TextView) disk.findViewById(R.id.tv_webdav_title)).getText().toString());
    }

    /** New folder: an empty name is refused with the code's message; a (Chinese) name creates the folder on the server. */
    @Test
    public void createFolder() throws IOException {
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);

        disk.findViewById(R.id.iv_webdav_new_directory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty input must leave the dialog open, which the isShowing check
        // proves.
        dialog.findViewById(R.id.tv_webdav_dialog_confirm).performClick();
        assertEquals("请填写文件夹名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_webdav_dialog_input)).setText("期末复习资料");
        dialog.findViewById(R.id.tv_webdav_dialog_confirm).performClick();
        waitForName(disk, "期末复习资料");
        assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
        // The server path holds the name percent-encoded by Uri.encode, which is how the non-ASCII
        // folder name is stored in the URL.
        assertTrue(dav.exists(folder + "/" + android.net.Uri.encode("期末复习资料") + "/"));
    }

    /** New folder in the folder picker: a (Chinese) name creates the folder on the server, the picker lists it. */
    @Test
    public void createFolderInPicker() throws IOException {
        openDisk();
        final SelectDirectoryActivity picker = Robolectric.buildActivity(SelectDirectoryActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        final ListView folders = (ListView) picker.findViewById(R.id.lv_list);
        AppSession.waitFor(() -> folders.getAdapter() != null && indexOf(folders, folder) >= 0);
        folders.performItemClick(null, indexOf(folders, folder), 0);
        // The test folder is empty, so its name dropping out of the list shows that the picker has
        // moved into it.
        AppSession.waitFor(() -> indexOf(folders, folder) < 0);

        picker.findViewById(R.id.tv_create_directory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_webdav_dialog_input)).setText("期末复习资料");
        dialog.findViewById(R.id.tv_webdav_dialog_confirm).performClick();
        AppSession.waitFor(() -> indexOf(folders, "期末复习资料") >= 0);
        assertTrue(dav.exists(folder + "/" + android.net.Uri.encode("期末复习资料") + "/"));
    }

    /** Rename from a row's "more" menu: the server has the new name only, the list reloads. */
    @Test
    public void renameFile() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);

        rowView(disk, "a.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
        popup().getContentView().findViewById(R.id.tv_webdav_popup_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_webdav_dialog_input);
        // The rename dialog opens filled with the current name.
        assertEquals("a.txt", input.getText().toString());
        input.setText("b.txt");
        dialog.findViewById(R.id.tv_webdav_dialog_confirm).performClick();

        waitForName(disk, "b.txt");
        assertEquals("[b.txt]", names(disk).toString());
        assertFalse(dav.exists(folder + "/a.txt"));
        // The content must survive the rename under the new name, not just the file's entry.
        assertEquals("alpha", new String(dav.get(folder + "/b.txt"), StandardCharsets.UTF_8));
    }

    /** Move from the "more" menu into a folder picked in SelectDirectoryActivity (flag 1). */
    @Test
    public void moveFile() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        dav.mkcol(folder + "/dst/");
        transfer(R.id.tv_webdav_popup_move, "移动");
        AppSession.waitFor(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        // exists converts IOException into a test failure.
        assertTrue(exists(folder + "/dst/a.txt"));
        assertFalse(exists(folder + "/a.txt"));
    }

    /** Copy from the "more" menu (flag 2): both the original and the copy are on the server. */
    @Test
    public void copyFile() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        dav.mkcol(folder + "/dst/");
        transfer(R.id.tv_webdav_popup_copy, "复制");
        AppSession.waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alpha", new String(dav.get(folder + "/dst/a.txt"), StandardCharsets.UTF_8));
        assertTrue(dav.exists(folder + "/a.txt"));
    }

    /** Delete from a row: after the confirm dialog the file is gone from the server and from the list. */
    @Test
    public void deleteFile() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        dav.put(folder + "/keep.txt", "keep".getBytes(StandardCharsets.UTF_8));
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);

        rowView(disk, "a.txt").findViewById(R.id.tv_webdav_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_webdav_dialog_confirm).performClick();
        AppSession.waitFor(() -> "文件删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[keep.txt]", names(disk).toString());
        assertFalse(dav.exists(folder + "/a.txt"));
    }

    /** Delete of two picked files, then download of a third picked: only the third is queued, and it finishes. */
    @Test
    public void deletePickedThenDownloadPicked() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        dav.put(folder + "/b.txt", "beta".getBytes(StandardCharsets.UTF_8));
        dav.put(folder + "/keep.txt", "keep".getBytes(StandardCharsets.UTF_8));
        final WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        // After the all-choose button, tapping a row picks it instead of opening it; only a.txt
        // and b.txt are picked, since keep.txt survives the delete.
        disk.findViewById(R.id.iv_webdav_all_choose).performClick();
        list(disk).performItemClick(null, indexOf(list(disk), "a.txt"), 0);
        list(disk).performItemClick(null, indexOf(list(disk), "b.txt"), 0);
        disk.findViewById(R.id.tv_webdav_main_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_webdav_dialog_confirm).performClick();
        AppSession.waitFor(() -> "[keep.txt]".equals(names(disk).toString()));

        // The one picked file is queued for download. A finished count of (1) with nothing still
        // loading shows the two deleted picks were not queued as well.
        list(disk).performItemClick(null, indexOf(list(disk), "keep.txt"), 0);
        disk.findViewById(R.id.tv_webdav_main_download).performClick();
        final FileListTransferActivity transfers = Robolectric.buildActivity(FileListTransferActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        startService(DownLoadService.class);
        AppSession.waitFor(() -> "(1)".equals(text(transfers, R.id.tv_load_finish_number, 0)));
        assertEquals("(0)", text(transfers, R.id.tv_loading_number, 0));
    }

    /** Move from the "more" menu left in the folder picker, then a move of another file: only that file moves. */
    @Test
    public void cancelledMoveMovesNothingLater() throws IOException {
        dav.put(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        dav.put(folder + "/b.txt", "beta".getBytes(StandardCharsets.UTF_8));
        dav.mkcol(folder + "/dst/");
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        rowView(disk, "a.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
        popup().getContentView().findViewById(R.id.tv_webdav_popup_move).performClick();
        // Cancelling the first move sends no path back. The second move's success, with a.txt
        // still in place, shows the cancelled pick was not carried into the later move.
        shadowOf(disk).receiveResult(shadowOf(disk).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        rowView(disk, "b.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
        popup().getContentView().findViewById(R.id.tv_webdav_popup_move).performClick();
        // The result is built by hand the same way transfer's picker builds it: the target
        // folder's full URL under nowPath, plus flag 1 for a move.
        shadowOf(disk).receiveResult(shadowOf(disk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("nowPath", CloudConfig.webdavRootUrl + folder + "/dst/").putExtra("flag", 1));
        AppSession.waitFor(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(exists(folder + "/dst/b.txt"));
        assertTrue(exists(folder + "/a.txt"));
    }

    /** Upload: upload button, type "all", pick a local file, queue; the transfer list finishes it and the server has it. */
    @Test
    public void uploadFile() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 300 KiB of patterned bytes, each the low 8 bits of i*31. For example, i = 9 gives 279,
        // stored as 23, so a truncated or misordered upload would not match.
        byte[] body = new byte[300 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // Putting the folder name in the local file name keeps it distinct from earlier runs'
        // files in the same storage directory.
        File local = new File(Environment.getExternalStorageDirectory(), "upload-" + folder + ".bin");
        Files.write(local.toPath(), body);

        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        disk.findViewById(R.id.iv_webdav_upload).performClick();
        GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_webdav_upload_type);
        // Position 4 of the type grid is the "all files" entry; the position is also passed as the
        // id argument.
        types.performItemClick(null, 4, 4);
        Intent pick = shadowOf(disk).getNextStartedActivity();
        assertEquals(CloudUploadAllFilesActivity.class.getName(), pick.getComponent().getClassName());

        CloudUploadAllFilesActivity picker = Robolectric.buildActivity(CloudUploadAllFilesActivity.class, pick).setup().get();
        picker.findViewById(R.id.cloud_upload_file_text_commit).performClick();
        // Committing with nothing picked must show the prompt toast instead of queueing.
        assertEquals("请选择要上传的文件", ShadowToast.getTextOfLatestToast());
        ListView files = (ListView) picker.findViewById(R.id.lv_cloud_upload_allfiles);
        files.performItemClick(null, indexOf(files, local.getName()), 0);
        picker.findViewById(R.id.cloud_upload_file_text_commit).performClick();
        Intent queue = shadowOf(picker).getNextStartedActivity();
        // selectedTag 1 opens the transfer screen on the upload tab, which text reads as tab 1.
        assertEquals(1, queue.getIntExtra("selectedTag", 0));

        final FileListTransferActivity transfers = Robolectric.buildActivity(FileListTransferActivity.class, queue).setup().get();
        startService(UploadService.class);
        AppSession.waitFor(() -> "(1)".equals(text(transfers, R.id.tv_load_finish_number, 1)));
        assertEquals("(0)", text(transfers, R.id.tv_loading_number, 1));
        assertArrayEquals(body, dav.get(folder + "/" + local.getName()));
    }

    /** Upload type "all" without external storage: the picker says so, and back closes it. */
    @Test
    public void allFilesPickerWithoutStorageClosesOnBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        WebDavMainActivity disk = openDisk();
        disk.findViewById(R.id.iv_webdav_upload).performClick();
        GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_webdav_upload_type);
        types.performItemClick(null, 4, 4);
        CloudUploadAllFilesActivity picker = Robolectric.buildActivity(CloudUploadAllFilesActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /**
     * Download: the transfer list opened from the disk's button and closed; a row's download opens a new one, which
     * stores the file in the local download folder and counts it; downloaded again from a new transfer list (the
     * first closed), the file counts as finished once.
     */
    @Test
    public void downloadFile() throws IOException {
        byte[] body = "download me".getBytes(StandardCharsets.UTF_8);
        dav.put(folder + "/d.txt", body);
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        disk.findViewById(R.id.tv_webdav_main_download).performClick();
        // The first transfer list is opened and fully torn down before any download, so the later
        // screens start from a list that has already been closed once.
        Robolectric.buildActivity(FileListTransferActivity.class, shadowOf(disk).getNextStartedActivity()).setup()
                .pause().stop().destroy();

        rowView(disk, "d.txt").findViewById(R.id.tv_webdav_download).performClick();
        Intent queue = shadowOf(disk).getNextStartedActivity();
        assertEquals(FileListTransferActivity.class.getName(), queue.getComponent().getClassName());
        ActivityController<FileListTransferActivity> first =
                Robolectric.buildActivity(FileListTransferActivity.class, queue).create().start();
        // the service starts on the first request once this screen's tab is there
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        first.postCreate(null).resume().visible();
        startService(DownLoadService.class);
        AppSession.waitFor(() -> "(1)".equals(text(first.get(), R.id.tv_load_finish_number, 0)));
        assertEquals("(0)", text(first.get(), R.id.tv_loading_number, 0));
        // The local copy is stored under the download folder at the same relative path as on the
        // server, here folder/d.txt.
        File stored = new File(DownloadDbHelper.getDownloadDir(), folder + "/d.txt");
        assertArrayEquals(body, Files.readAllBytes(stored.toPath()));
        first.pause().stop().destroy();

        // No new service is built for this request; the one created earlier stays alive until
        // tearDown.
        rowView(disk, "d.txt").findViewById(R.id.tv_webdav_download).performClick();
        final FileListTransferActivity again = Robolectric.buildActivity(FileListTransferActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        AppSession.waitFor(() -> "(0)".equals(text(again, R.id.tv_loading_number, 0)));
        // With nothing loading, a finished count still at (1) shows that the repeated download was
        // not counted as a second finished file.
        assertEquals("(1)", text(again, R.id.tv_load_finish_number, 0));
    }

    /** Download of two files of one name from two folders, one after the other: both are finished, each with its bytes. */
    @Test
    public void downloadSameNameFromTwoFolders() throws IOException {
        dav.mkcol(folder + "/a/");
        dav.mkcol(folder + "/b/");
        dav.put(folder + "/a/x.txt", "from a".getBytes(StandardCharsets.UTF_8));
        dav.put(folder + "/b/x.txt", "from b".getBytes(StandardCharsets.UTF_8));
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        // Opens subfolder a of the test folder; the rows are then that subfolder's contents.
        openFolder(disk, "a");
        rowView(disk, "x.txt").findViewById(R.id.tv_webdav_download).performClick();
        ActivityController<FileListTransferActivity> first = Robolectric.buildActivity(FileListTransferActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup();
        startService(DownLoadService.class);
        AppSession.waitFor(() -> "(1)".equals(text(first.get(), R.id.tv_load_finish_number, 0)));
        first.pause().stop().destroy();

        disk.onBackPressed();
        // Back leaves a for the test folder, and the b row must be listed before it can be tapped.
        waitForName(disk, "b");
        openFolder(disk, "b");
        rowView(disk, "x.txt").findViewById(R.id.tv_webdav_download).performClick();
        final FileListTransferActivity second = Robolectric.buildActivity(FileListTransferActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        AppSession.waitFor(() -> "(2)".equals(text(second, R.id.tv_load_finish_number, 0)));
        assertEquals("(0)", text(second, R.id.tv_loading_number, 0));
        List<String> bodies = new ArrayList<>();
        // The finished tasks are read from the download fragment's private list by reflection, in
        // order. Distinct bodies "from a" and "from b" show that the second file did not overwrite
        // the first even though both share a name.
        for (DownloadTask task : ReflectionHelpers.<List<DownloadTask>>getField(
                ReflectionHelpers.getField(second, "downloadFragment"), "finishedTasks")) {
            bodies.add(new String(Files.readAllBytes(new File(task.getFilePath()).toPath()), StandardCharsets.UTF_8));
        }
        assertEquals("[from a, from b]", bodies.toString());
    }


    // ---- helpers

    private WebDavMainActivity openDisk() {
        // what router code 82 starts: no extras
        final WebDavMainActivity disk = Robolectric.buildActivity(WebDavMainActivity.class, new Intent()).setup().get();
        // A non-null adapter means the first listing has arrived.
        AppSession.waitFor(() -> list(disk).getAdapter() != null);
        return disk;
    }

    private void openFolder(final WebDavMainActivity disk, final String name) {
        final ListAdapter before = list(disk).getAdapter();
        // The row count is taken before the tap, so the wait below can tell when the list has
        // changed.
        final int count = before.getCount();
        list(disk).performItemClick(null, indexOf(list(disk), name), 0);
        // The list counts as switched when the tapped name is gone or the row count changed. For
        // example, tapping "a" in [a, b] and getting [x.txt] satisfies both checks.
        AppSession.waitFor(() -> !names(disk).contains(name) || names(disk).size() != count);
    }

    private void waitForName(final WebDavMainActivity disk, final String name) {
        AppSession.waitFor(() -> names(disk).contains(name));
    }

    /** Move/copy of a.txt into dst: the row's more menu, the folder picker, its result back to the disk screen. */
    private void transfer(int menuItem, String confirmLabel) {
        WebDavMainActivity disk = openDisk();
        openFolder(disk, folder);
        rowView(disk, "a.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
        popup().getContentView().findViewById(menuItem).performClick();
        // The intent is taken from the for-result queue, because its request code is needed when
        // the result is handed back.
        Intent pick = shadowOf(disk).getNextStartedActivityForResult().intent;

        final SelectDirectoryActivity picker = Robolectric.buildActivity(SelectDirectoryActivity.class, pick).setup().get();
        // The picker's confirm button shows the move or copy label, depending on the flag the menu
        // item put in the intent.
        assertEquals(confirmLabel, AppSession.text(picker, R.id.tv_selected));
        final ListView folders = (ListView) picker.findViewById(R.id.lv_list);
        AppSession.waitFor(() -> folders.getAdapter() != null && indexOf(folders, folder) >= 0);
        folders.performItemClick(null, indexOf(folders, folder), 0);
        AppSession.waitFor(() -> indexOf(folders, "dst") >= 0);
        folders.performItemClick(null, indexOf(folders, "dst"), 0);
        // dst is empty, so neither name being listed means the picker is now inside dst.
        AppSession.waitFor(() -> indexOf(folders, folder) < 0 && indexOf(folders, "dst") < 0);
        picker.findViewById(R.id.tv_selected).performClick();

        // Robolectric does not pass results between activities built separately, so the picker's
        // result intent is delivered to the disk screen by hand.
        shadowOf(disk).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private boolean exists(String path) {
        try {
            return dav.exists(path);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void startService(Class<? extends android.app.Service> type) {
        // Robolectric does not create started services: do what the system does on startService, right after it
        for (int ms = 0; ms < 30000; ms++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                // The service is only created; it is also recorded so tearDown destroys it.
                services.add(Robolectric.buildService(type, next).create());
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        throw new AssertionError(type.getName() + " not started");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView list(WebDavMainActivity disk) {
        return (ListView) disk.findViewById(R.id.lv_list);
    }

    /** The names the list rows show. */
    private static List<String> names(WebDavMainActivity disk) {
        ListView list = list(disk);
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list, and each row is newly built through getView with no
        // recycled view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_filename)).getText().toString());
        }
        return names;
    }

    private static View rowView(WebDavMainActivity disk, String name) {
        ListView list = list(disk);
        return list.getAdapter().getView(indexOf(list, name), null, list);
    }

    /** Position of the row showing this name (file lists, folder picker, local file picker), or -1. */
    private static int indexOf(ListView list, String name) {
        // Two text ids are checked, because the disk list, the folder picker and the local file
        // picker use different row layouts. The earliest matching row wins, so with duplicate
        // names the first position is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.tv_filename, R.id.item_cloud_upload_document_texttitle}) {
                TextView text = (TextView) row.findViewById(id);
                if (text != null && name.equals(text.getText().toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A text of the transfer screen's download (0) or upload (1) tab. */
    private static String text(FileListTransferActivity transfers, int id, int tab) {
        // The fragment is found by its field name through reflection: tab 0 gives the download
        // fragment, and any other value gives the upload fragment.
        android.app.Fragment fragment = ReflectionHelpers.getField(transfers, tab == 0 ? "downloadFragment" : "uploadFragment");
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
