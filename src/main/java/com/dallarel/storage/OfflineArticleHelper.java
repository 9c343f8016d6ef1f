/*
 * Keeps track of offline article downloads through a key/value database provider. One bucket holds
 * each article's download info and a second holds its download state, both keyed by the article's
 * locid as text. Every method looks up the same provider by TAG and runs a newly built SQLQuery,
 * so nothing is cached here. Deleting an article clears both records, then its unzipped folder and
 * zip file on storage.
 */
package com.dallarel.storage;

import android.os.Environment;

import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.util.io.FileUtil;
import com.tornerex.lib.service.storage.ProviderFactory;
import com.tornerex.lib.service.storage.database.DataEntity;
import com.tornerex.lib.service.storage.database.DatabaseProvider;
import com.tornerex.lib.service.storage.database.GsonSerialization;
import com.tornerex.lib.service.storage.database.QueryResult;
import com.tornerex.lib.service.storage.database.SQLQuery;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;

public class OfflineArticleHelper {

    private static final String TAG = "OfflineArticle";
    public static final String BUCKET_ARTICLE_INFO = "downloadArticle";
    public static final String BUCKET_ARTICLE_STATE = "articleState";

    /**
     * State codes for the state bucket. The code in this class never stores STATE_COMPLETE,
     * because storeDownloadState deletes the record instead.
     */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_ABORT = 2;
    public static final int STATE_UPDATEABLE = 3;

    public static void storeDownloadInfo(ArticleDownloadInfo info) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);
        SQLQuery query = new SQLQuery.Builder(ArticleDownloadInfo.class).serializer(new GsonSerialization()).build();
        // The entity id is locid as text, the same key that the update, state and delete queries
        // use.
        DataEntity entity = new DataEntity<ArticleDownloadInfo>(BUCKET_ARTICLE_INFO, String.valueOf(info.locid), info);

        query.save(entity);

        provider.execute(query);

    }

    /**
     * Overwrites the stored info for info.locid; the record is addressed by the bucket and entity
     * id set on the query.
     */
    public static void updateDownloadInfo(ArticleDownloadInfo info) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);

        SQLQuery<ArticleDownloadInfo> query = new SQLQuery.Builder
                (ArticleDownloadInfo.class).bucketId(BUCKET_ARTICLE_INFO).entityId(String.valueOf(info.locid)).serializer(new GsonSerialization()).build();
        query.setData(info);
        query.update();
        provider.execute(query);

    }

    public static void storeDownloadState(ArticleDownloadInfo info, int state) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);

        SQLQuery<Integer> query = new SQLQuery.Builder(Integer.class).bucketId(BUCKET_ARTICLE_STATE).entityId(String.valueOf(info.locid)).
                serializer(new GsonSerialization()).build();

        // A completed download needs no state record
        if (state == STATE_COMPLETE) {

            // So completing a download leaves that article with no state record.
            query.delete();
        } else {

            // Any other value, including one outside 0 to 3, is saved as an Integer.
            query.save(new DataEntity(BUCKET_ARTICLE_STATE, String.valueOf(info.locid), state));
        }

        provider.execute(query);

    }

    public static void deleteArticle(ArticleDownloadInfo info) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);

        // Built without a serializer; only the bucket and id are given for the delete.
        SQLQuery<ArticleDownloadInfo> query = new SQLQuery.Builder(ArticleDownloadInfo.class).bucketId(BUCKET_ARTICLE_INFO).entityId(String.valueOf(info.locid)).build();
        query.delete();

        provider.execute(query);

        SQLQuery<Integer> query2 = new SQLQuery.Builder(Integer.class).bucketId(BUCKET_ARTICLE_STATE).entityId(String.valueOf(info.locid)).build();
        query2.delete();

        provider.execute(query2);

        // Sets the shared base directory to external storage if nothing has set it yet, which
        // every later user of DeviceConfig.BASE_DIR also sees.
        if (DeviceConfig.BASE_DIR == null) {
            DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
        }
        String OFFLINEWEBPAGESPATH = "OnTheRoad/OfflineWebPages/Articles/";
        String file = OFFLINEWEBPAGESPATH + String.valueOf(info.locid);
        // Example: locid 42 removes BASE_DIR/OnTheRoad/OfflineWebPages/Articles/42 and then the
        // sibling 42.zip.
        File dirFile = new File(DeviceConfig.BASE_DIR, file);
        if (dirFile.exists()) {
            FileUtil.delete(dirFile); // the unzipped folder with its files
        }

        file += ".zip";
        File zipFile = new File(DeviceConfig.BASE_DIR, file);
        if (zipFile.exists()) {

            // A missing folder or zip is simply skipped, so an article whose files are partly gone
            // can still be deleted.
            zipFile.delete();
        }
    }

    /**
     * Retrieves every info record in the bucket and returns the provider's result as is.
     */
    public static QueryResult<ArticleDownloadInfo> getArticleInfoQuery() {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);
        SQLQuery<ArticleDownloadInfo> query = new SQLQuery.Builder<ArticleDownloadInfo>(ArticleDownloadInfo.class)
                .deserializer(new GsonSerialization()).bucketId(BUCKET_ARTICLE_INFO).build();
        query.retrieve();
        return provider.execute(query);

    }

    public static QueryResult<Integer> getArticleStateQuery() {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);
        SQLQuery<Integer> query = new SQLQuery.Builder<Integer>(Integer.class).deserializer(new GsonSerialization())
                .bucketId(BUCKET_ARTICLE_STATE).build();
        query.retrieve();
        return provider.execute(query);
    }

    /**
     * The same as above, narrowed to a single locid.
     */
    public static QueryResult<ArticleDownloadInfo> getArticleInfoQuery(long locid) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);
        SQLQuery<ArticleDownloadInfo> query = new SQLQuery.Builder<ArticleDownloadInfo>(ArticleDownloadInfo.class)
                .deserializer(new GsonSerialization()).bucketId(BUCKET_ARTICLE_INFO).entityId(String.valueOf(locid)).build();
        query.retrieve();
        return provider.execute(query);
    }

    /**
     * Returns the stored state for one locid; a completed article has no record to find.
     */
    public static QueryResult<Integer> getArticleStateQuery(long locid) {

        DatabaseProvider provider = ProviderFactory.getInstance().<ArticleDownloadInfo>getDataProvider(TAG);
        SQLQuery<Integer> query = new SQLQuery.Builder<Integer>(Integer.class).deserializer(new GsonSerialization())
                .bucketId(BUCKET_ARTICLE_STATE).entityId(String.valueOf(locid)).build();
        query.retrieve();
        return provider.execute(query);
    }


}
