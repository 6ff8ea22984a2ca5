/*
 * Immutable holder of a transport, token source and event sink, copied from a ClientBuilder at
 * construction. The getters return them, each tagged with an Order value.
 */
package unnamed;

public final class CameraProfile {

   private final Transport header;
   private final TokenSource details;
   private final EventSink metadata;


   CameraProfile(ClientBuilder builder, SyntheticAccessMarker options) {
      this.header = ClientBuilder.getTransport(builder);
      this.details = ClientBuilder.getTokenSource(builder);
      this.metadata = ClientBuilder.getEventSink(builder);
   }

   @Order(50)
   public final EventSink getMetadata() {
      return metadata;
   }

   @Order(2)
   public final TokenSource getDetails() {
      return details;
   }

   @Order(1)
   public final Transport getHeader() {
      return header;
   }
}
