/*
 * Handles web downloads. openOrDownload first offers a non-attachment URL to another app that can
 * view it; otherwise startDownload checks external storage, rewrites the URL path, resolves and
 * checks the destination folder, and builds a DownloadManager request with cookies and a
 * notification. With a known mimetype the request goes to an EnqueueThread; without one, a
 * HeaderFetchThread reads the response headers before enqueuing. The path helpers normalise
 * directories and probe writability. downloadUpdate separately fetches a file through xUtils,
 * sharing static notification fields with each call.
 */
package com.drararia.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.drararia.browser.R;
import com.drararia.browser.settings.BrowserSettings;
import com.drararia.browser.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *   下载工具
 */
public class DownloadHelper {
    private static final String TAG = DownloadHelper.class.getSimpleName();
    private static final String COOKIE_HEADER = "Cookie";
    private static final String TEST_FILE_BASE = "test";
    private static final String TXT_EXTENSION = ".txt";

    /**
     * Evaluated once, when the class loads.
     */
    public static final String DOWNLOAD_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    // 通知管理者和通知建造者
    static NotificationManager notificationManager;
    /**
     * Static and package-visible; each downloadUpdate call replaces both the manager and the
     * builder.
     */
    static NotificationCompat.Builder notificationBuilder;
    /**
     * Holds the cancelable handle of the most recent downloadUpdate request and is only written in
     * this class.
     */
    private static Callback.Cancelable downloadTask;



    public static void openOrDownload(Activity activity, String url,
                                      String userAgent, String contentDisposition, String mimetype) {
        // This is a case-insensitive match on the first 10 characters. For example, "Attachment;
        // filename=a.pdf" goes straight to download, while a null disposition first tries a
        // viewer.
        if (contentDisposition == null ||
                !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = activity.getPackageManager();
            // If the default handler is this very activity, launching is skipped so the URL isn't
            // reopened here. A missing handler or ActivityNotFoundException also falls through to
            // the download.
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                ComponentName myName = activity.getComponentName();
                if (myName.getPackageName().equals(info.activityInfo.packageName) == false ||
                        myName.getClassName().equals(info.activityInfo.name) == false) {
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // ignore
                    }
                }
            }
        }
        startDownload(activity, url, userAgent, contentDisposition, mimetype);
    }

    /**
     * The first pass returns the input unchanged when none of the three characters occur.
     * Otherwise each one becomes '%' plus its lowercase hex code, for example '[' to "%5b" and '|'
     * to "%7c".
     */
    private static String escapeBrackets(String url) {
        boolean hasBracket = false;
        char[] chars = url.toCharArray();
        for (char achar : chars) {
            if (achar == '[' || achar == ']' || achar == '|') {
                hasBracket = true;
                break;
            }
        }
        if (!hasBracket) {
            return url;
        }
        StringBuilder accum = new StringBuilder("");
        for (char achar : chars) {
            if (achar == '[' || achar == ']' || achar == '|') {
                accum.append('%');
                accum.append(Integer.toHexString(achar));
            } else {
                accum.append(achar);
            }
        }
        return accum.toString();
    }

    private static void startDownload(Activity activity, String url,
                                       String userAgent, String contentDisposition, String mimetype) {
        // The filename is guessed before the storage check because the no-card dialog message
        // includes it.
        String filename =
                URLUtil.guessFileName(url, contentDisposition, mimetype);

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            int title;
            String msg;
            // MEDIA_SHARED gets the busy dialog; every other unmounted state gets the no-card
            // dialog.
            if (state.equals(Environment.MEDIA_SHARED)) {
                msg = activity.getString(R.string.download_sdcard_busy_dlg_msg);
                title = R.string.download_sdcard_busy_dlg_title;
            } else {
                msg = activity.getString(R.string.download_no_sdcard_dlg_msg, filename);
                title = R.string.download_no_sdcard_dlg_title;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(msg)
                    .setPositiveButton(R.string.action_ok, null)
                    .show();
            return;
        }

        UrlParser parser;
        try {
            // Any exception while parsing or rewriting the path aborts the download with a toast.
            parser = new UrlParser(url);
            parser.setPath(escapeBrackets(parser.getPath()));
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to parse url '" + url + "'", e);
            ToastUtils.showToast(activity, R.string.problem_download);
            return;
        }
        String baseUrl = parser.toString();
        Uri downloadUri = Uri.parse(baseUrl);
        DownloadManager.Request request;
        try {
            // The framework rejects URIs whose scheme isn't http or https with
            // IllegalArgumentException.
            request = new DownloadManager.Request(downloadUri);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToast(activity, R.string.cannot_download);
            return;
        }
        request.setMimeType(mimetype);
        // use the saved download folder, falling back to the public downloads dir
        String folder = BrowserSettings.getInstance().getDownloadDirectory();
        // The folder always ends up with leading and trailing slashes, so it concatenates directly
        // with the filename below. When no folder is saved, the public downloads directory is used
        // and stored as the new setting.
        if(folder != null){
            folder  = normalizeDirPath(folder);
            downloadUri = Uri.parse(folder);
        }else{
            folder = normalizeDirPath(DOWNLOAD_DIR);
            downloadUri = Uri.parse(folder);
            BrowserSettings.getInstance().setDownloadDirectory(folder);
        }
        File file = new File(downloadUri.getPath());

        // The folder must exist or be creatable, and canCreateFile is then checked on that same
        // path.
        if(!file.isDirectory() && !file.mkdirs()) {
            ToastUtils.showToast(activity, R.string.problem_location_download);
            return;
        }
        else if(!canCreateFile(downloadUri)) {
            ToastUtils.showToast(activity, R.string.problem_location_download);
            return;
        }
        request.setDestinationUri(Uri.parse("file://" + folder + filename));
        request.setVisibleInDownloadsUi(true);


        // let the downloaded file be indexed by the media scanner
        request.allowScanningByMediaScanner();
        request.setDescription(parser.getHost());
        String cookies = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader(COOKIE_HEADER, cookies);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // An empty base URL ends here silently, without a toast.
        if (mimetype == null) {
            if (TextUtils.isEmpty(baseUrl)) {
                // nothing we can do.
                return;
            } else {
                // mimetype unknown: read it from the response headers before enqueuing
                new HeaderFetchThread(activity, request, baseUrl, cookies, userAgent).start();
            }
        } else {
            // Enqueuing runs on a background thread, so the pending toast appears before the
            // outcome is known. EnqueueThread reports failures itself.
            final DownloadManager manager
                    = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            new EnqueueThread(manager, request, activity).start();
            String toastMsg = activity.getString(R.string.download_pending) + ' ' + filename;
            ToastUtils.showToast(activity, toastMsg);
        }

    }

    /*
     * test the target path is a writable or not
     */
    public static boolean isWritableDir(String aDir) {
        // isWritableDir starts from the nearest existing ancestor and tries to create test.txt,
        // then test-0.txt and so on until it finds an unused name. It returns true once a create
        // call doesn't throw, and the file is deleted if it was created. If every name through
        // test-98.txt exists, it returns canWrite of test-99.txt.
        boolean out = false;
        if (aDir == null || aDir.isEmpty()) {
            return out;
        }
        String subDir = findExistingDir(normalizeDirPath(aDir));
        File dir = new File(subDir + TEST_FILE_BASE + TXT_EXTENSION);
        for (int i = 0; i < 100; ++i) {
            if (!dir.exists()) {
                try {
                    if (dir.createNewFile()) {
                        dir.delete();
                    }
                    return true;
                } catch (IOException ioe) {
                    return out;
                }
            }
            dir = new File(subDir + TEST_FILE_BASE + "-" + i + TXT_EXTENSION);
        }
        //last resort
        return dir.canWrite();
    }

    /*
     * check out a effective dir
     */
    private static String findExistingDir(String aDir) {
        // findExistingDir climbs toward the root until it finds a directory. For example, "/a/b/c"
        // normalises to "/a/b/c/"; if that isn't a directory, the trailing slash is dropped and
        // then the last segment, so the recursion continues with "/a/b". The result always ends in
        // '/', falling back to "/" when no ancestor is left.
        String out = "/";
        if (aDir == null || aDir.isEmpty()) {
            return out;
        }
        out = normalizeDirPath(aDir);
        File dir = new File(out);
        if (!dir.isDirectory()) {
            int idx = out.lastIndexOf('/');
            if (idx > 0) {
                out = out.substring(0, idx);
                idx = out.lastIndexOf('/');
                if (idx > 0) {
                    out = findExistingDir(out.substring(0, idx));
                } else {
                    out = "/";
                }
            } else {
                out = "/";
            }
        }
        return out;
    }

    private static boolean canCreateFile(Uri uri) {
        boolean out = false;
        File file = new File(uri.getPath());
        try {
            // this can be true, but can not write file into it.
            if(file.createNewFile()){
                file.delete();
            }
            out = true;
        } catch (IOException e) {
            out = false;
        }
        return out;
    }

    /*
     * append '/' at the beginning and the end
     */
    public static String normalizeDirPath(String aDir) {
        // For example, "sdcard/Download" becomes "/sdcard/Download/", and a null or empty input
        // gives "/".
        if (aDir == null || aDir.length() == 0) {
            return "/";
        }
        String out = aDir;
        if (out.charAt(out.length() - 1) != '/') {
            out += "/";
        }
        if (out.charAt(0) != '/') {
            out = "/" + out;
        }
        return out;
    }

    /**
     * The notification builder is prepared with a title, text and icon. The xUtils GET then saves
     * to path with auto-rename and a maximum retry count of three. The call returns at once, and
     * progress goes to a ProgressCallback built with the context.
     */
    public static void downloadUpdate(String url,final String path,Context context){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("版本更新")
                .setContentText("正在下载")
                .setSmallIcon(R.mipmap.ic_launcher);



        RequestParams params = new RequestParams(url);
        params.setAutoRename(true);
        params.setSaveFilePath(path);
        params.setMaxRetryCount(3);
        downloadTask = x.http().get(params, new ProgressCallback(context));
    }
}
