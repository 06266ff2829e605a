// Stand-in for the shop library's downloads: fetches a package's files from the backend into the app's
// files, records it in ResourceOrder (a paid filter package's filters also on the purchase list), adds
// filter packages to the filter lists, and posts the package's ResourceInfo on the EventBus.
package com.ufotosoft.shop.extension.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melmemex.base.ResourceDownloadListener;
import com.melmemex.base.ResourceOrder;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterCategory;
import com.melmemex.filter.FilterFactory;
import com.melmemex.simple.AppConfig;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ShopResourceManager {
    private final Context mContext;

    public ShopResourceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void downloadResourcePackage(final ShopResourcePackageV2 packageV2, boolean silent,
                                        final ResourceDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File folder = new File(mContext.getFilesDir(), packageV2.getFolder());
                final boolean success = fetch(packageV2, folder);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            record(packageV2, folder);
                        }
                        listener.onDownloadFinished(success);
                    }
                });
            }
        }).start();
    }

    private boolean fetch(ShopResourcePackageV2 packageV2, File folder) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getInstance().getServerUrl()
                    + "shop/files?eventname=" + URLEncoder.encode(packageV2.getEventname(), "UTF-8")).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            try {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File file = new File(folder, entry.getName());
                    file.getParentFile().mkdirs();
                    copy(zip, file);
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            Log.e("ShopResourceManager", "download failed", e);
            return false;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    private void record(ShopResourcePackageV2 packageV2, File folder) {
        ResourceOrder.add(false, packageV2.getCategory(), packageV2.getEventname());
        if (packageV2.getCategory() == 4) {
            FilterFactory.addCategory(packageV2.getFolder());
            Properties info = new Properties();
            try {
                InputStream in = new FileInputStream(new File(folder, "package.properties"));
                try {
                    info.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("ShopResourceManager", "no package.properties", e);
            }
            List<Filter> filters = new FilterCategory(mContext, packageV2.getFolder()).getFilters();
            if (Boolean.parseBoolean(info.getProperty("paid")) && filters != null) {
                for (Filter filter : filters) {
                    ResourceOrder.addIntoPurchaseList(4, filter.getPath());
                }
            }
        }
        EventBus.getDefault().post(packageV2.getResourceInfo());
    }
}
