package stubserver;

/**
 * One server call; the returned object becomes the answer's data.
 */
public interface Route {
    Object handle(Req req) throws ApiError;
}
