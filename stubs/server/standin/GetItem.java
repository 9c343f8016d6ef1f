/* Part of the API server stand-in (see ApiServer): php/getItem.php, one item as the comment screen shows it. */
package standin;

import com.google.gson.JsonObject;

class GetItem extends Endpoint {

    GetItem(State state) {
        super("php/getItem.php", state);
        // getRecord (4001): data.feed.Record of recid; getTourHead (4002): data.feed.Tour (head) of tourid
        on("getRecord", req -> {
            JsonObject record = state.find("records", "id", req.longParam("recid", 0));
            if (record == null) {
                throw new Reply.Fail(24, "no such record");
            }
            return Shapes.record(state, record, req.userOrNull(state));
        });
        on("getTourHead", req -> Shapes.tour(state, TourAction.trip(state, req), req.userOrNull(state), null));
    }
}
