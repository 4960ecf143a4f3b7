/*
 * Immutable description of a connection endpoint: tag, title, host and path, plus a port boxed as
 * an Integer so that it may be null.
 */
package ads.model;

public final class ConnectionInfo {
   public final String tag;
   public final String title;
   public final String host;
   public final String path;
   public final Integer port;

   public ConnectionInfo(String tag, String title, String host, String path, Integer port) {
      super();
      this.tag = tag;
      this.title = title;
      this.host = host;
      this.path = path;
      this.port = port;
   }
}
