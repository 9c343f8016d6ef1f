/*
 * Builds the tour list for the current user by merging pending local edits into the uploaded
 * tours. Uploaded tours come from the local sync cache when fast fetch is on and the cache has
 * data. Otherwise they come from the server page by page, and everything fetched is written back
 * to the cache once paging completes. combineLatest pairs the latest edit list with the latest
 * uploaded list, and TourEditSyncCombineFunction applies the inserts, updates and deletes.
 */
package com.dallarel.app.model.tour;

import com.dallarel.app.response.UserToursResponse;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializer;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.UploadTransaction;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public class MyToursRepository implements Repository<UserToursResponse> {

    /**
     * Defaults to true; fastFetch(false) makes every read go to the server.
     */
    private boolean useLocalSyncData = true;

    /**
     * Collects the tours of every page during one online pass. It is cleared on subscribe and
     * stored on completion, and every online pass of this repository uses the same list.
     */
    private List<Tour> mDataToSync = new ArrayList<>();

    private MyToursCloudDataSource mNewer = new MyToursCloudDataSource();
    private MyToursLocalSyncDataSource mLocalSync = new MyToursLocalSyncDataSource();
    private MyToursLocalEditDataSource mLocalEdit = new MyToursLocalEditDataSource();

    @Override
    public Observable<UserToursResponse> getData(RequestParameter p) {
        // combineLatest emits only after both sources have emitted at least once, so a null edit
        // list, which emits nothing, yields no result.
        return Observable.combineLatest(
                getLocalEditData(p),
                getUploadedData(p),
                new TourEditSyncCombineFunction());
    }

    private Observable<List<UploadTransaction>> getLocalEditData(RequestParameter p) {
        return mLocalEdit.retrieveData(p).doOnNext(new Action1<List<UploadTransaction>>() {
            @Override
            public void call(List<UploadTransaction> list) {
                UploadTransaction.BaseTourComparator comparator = new UploadTransaction.BaseTourComparator();
                // The merge moves forward on whichever side holds the larger id, so it expects
                // both lists in descending id order, with insert entries (id 0 or below) at the
                // front.
                Collections.sort(list, comparator);
            }
        });
    }

    private Observable<UserToursResponse> getUploadedData(final RequestParameter p) {
        // getOnlineData is built here even when local data is used; its reset and clear run only
        // when it is subscribed.
        return !useLocalSyncData ? getOnlineData(p) : getSyncData(p).switchIfEmpty(getOnlineData(p));
    }

    /**
     * Each repeat re-subscribes the deferred slice, so every request uses mNewer's advanced start,
     * and repeatWhen stops after a page comes back empty. Pages of 20, 20 and 0 tours, for
     * example, make three requests at start 0, 20 and 40 and emit three responses, the last one
     * empty.
     */
    private Observable<UserToursResponse> getOnlineData(final RequestParameter p) {
        // fetch pages until the server returns an empty list, then store everything fetched
        return Observable.defer(new Func0<Observable<UserToursResponse>>() {
            @Override
            public Observable<UserToursResponse> call() {
                return getOnlineDataSlice(p);
            }
        })
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        // Checked after each page completes. Once mNewer reports an empty page,
                        // the notification stream ends, the outer observable completes, and
                        // storeData runs.
                        return observable.takeWhile(new Func1<Void, Boolean>() {
                            @Override
                            public Boolean call(Void aVoid) {
                                return !mNewer.isEmpty();
                            }
                        });
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Resetting here makes every online pass start from the first page with an
                        // empty collection.
                        mNewer.reset();
                        mDataToSync.clear();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs only on normal completion, so an error leaves the cache unchanged.
                        storeData(mDataToSync);
                    }
                });
    }

    private Observable<UserToursResponse> getOnlineDataSlice(RequestParameter p) {
        return mNewer.retrieveData(p)
                .doOnNext(new Action1<UserToursResponse>() {
                    @Override
                    public void call(UserToursResponse response) {
                        mDataToSync.addAll(response.getList());
                    }
                });
    }

    private Observable<UserToursResponse> getSyncData(RequestParameter p) {
        return mLocalSync.retrieveData(p)
                .map(new Func1<List<Tour>, UserToursResponse>() {
                    @Override
                    public UserToursResponse call(List<Tour> list) {
                        return new UserToursResponse(list);
                    }
                })
                .doOnNext(new Action1<UserToursResponse>() {
                    @Override
                    public void call(UserToursResponse response) {
                        // Cached tours are sorted so they follow the order the merge expects.
                        Collections.sort(response.getList(), new Tour.BaseTourComparable());
                    }
                });
    }

    private void storeData(List<Tour> tourList) {
        // Skips the database write when nothing was fetched.
        if (tourList == null || tourList.size() == 0)
            return;
        TourDBOperatorManager.INSTANCE.syncAllTourHeads(tourList);
    }

    public void fastFetch(boolean applyFastFetch) {
        useLocalSyncData = applyFastFetch;
    }

    public void deserializeWith(JsonDeserializer<Tour> deserializer) {
        mLocalSync.setTourJsonDeserializer(deserializer);
    }

    private class TourEditSyncCombineFunction implements
            Func2<List<UploadTransaction>, UserToursResponse, UserToursResponse> {

        /**
         * Marks the first local transaction not yet applied. It lives as long as this function
         * instance, so entries before it are skipped on later combineLatest emissions.
         */
        private int mCursor = 0;

        // merges local edits into the synced tour list
        @Override
        public UserToursResponse call(List<UploadTransaction> locals, UserToursResponse syncs) {
            // Example: locals are an insert A (id 0), an update of 7 and a delete of 5, and syncs
            // are 9, 7, 5, 3. A is collected and mCursor becomes 1. The merge then moves past 9,
            // replaces 7 and removes 5, leaving mCursor at 3. Finally A is added at the front,
            // giving A, 9, 7', 3.
            if (mCursor < locals.size()) {
                List<Tour> unuploadedTourList = new ArrayList<>();
                if (isInsertOperation(locals.get(mCursor))) {
                    // save the unuploaded edit data to another list -- unuploadedTourList
                    for (int i = mCursor; i < locals.size() && isInsertOperation(locals.get(i)); i++) { 
                        unuploadedTourList.add((Tour)locals.get(i).getObj());
                        mCursor = i + 1;
                    }
                }
                for (int i = mCursor, j = 0; i < locals.size() && j < syncs.size(); ) {
                    long res = syncs.get(j).id - locals.get(i).getTourId().getId();
                    if (res < 0) { // id(sync) < id(local)
                        i++;
                    } else if (res > 0) { // id(sync) > id(local)
                        j++;
                    } else { // same tour
                        if (locals.get(i).getOperation() == UploadTransaction.Operation.UPDATE) {
                            syncs.set(j, (Tour)locals.get(i).getObj());
                            mCursor = i + 1;
                            i++;
                            j++;
                        } else if (locals.get(i).getOperation() == UploadTransaction.Operation.DELETE) {
                            syncs.remove(j);
                            mCursor = i + 1;
                            i++;
                        }
                    }
                }

                // Tours that were never uploaded are shown ahead of all synced tours.
                syncs.addAll(0, unuploadedTourList);
            }
            return syncs;
        }

        private boolean isInsertOperation(UploadTransaction t) {
            // Ids of 0 or below mark tours the server has not assigned an id yet.
            return t.getTourId().getId() <= 0;
        }
    }
}
