/*
 * Kinds of ad media, each carrying a numeric code that does not follow declaration order:
 * FULL_CACHE_PLAYER is 1 and STREAMING_PLAYER is 3.
 */
package app.ad.state;

public enum MovieType
{
    NOT_MOVIE(0),
    STREAMING_PLAYER(3),
    FULL_CACHE_PLAYER(1);

    public final int code;

    private MovieType(int i)
    {
        code = i;
    }
}
