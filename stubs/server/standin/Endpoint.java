/* Part of the API server stand-in (see ApiServer): one php page, its actions chosen by the request's submit field. */
package standin;

import java.util.HashMap;
import java.util.Map;

public abstract class Endpoint {

    public interface Action {
        /** The reply's obj (a JsonElement or any object Gson writes); throw Reply.Fail for an error. */
        Object run(Req req);
    }

    final String path;
    protected final State state;
    private final Map<String, Action> actions = new HashMap<>();

    protected Endpoint(String path, State state) {
        this.path = path;
        this.state = state;
    }

    protected void on(String submit, Action action) {
        actions.put(submit, action);
    }

    String dispatch(Req req) {
        Action action = actions.get(req.submit());
        if (action == null) {
            return Reply.envelope(1, null, "unknown action " + req.submit());
        }
        try {
            return Reply.envelope(0, action.run(req), "");
        } catch (Reply.Fail fail) {
            return Reply.envelope(fail.code, null, fail.getMessage());
        }
    }
}
