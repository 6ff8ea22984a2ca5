package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Single shared instance; the private constructor prevents others.
 */
final class CameraInfoEncoder implements gh1 {
   final static CameraInfoEncoder INSTANCE = new CameraInfoEncoder();

   // Builds the descriptors of the encoded fields; the results are not kept
   static {
      // Field numbers 1 to 4 follow the order of the fields below, one number per field.
      wb0.b cameraIdField = wb0.a("cameraId");
      AtProtobuf cameraIdTag = new AtProtobuf();
      cameraIdTag.tag(1);
      cameraIdField.b(cameraIdTag.build()).a();
      wb0.b physicalCameraIdsField = wb0.a("physicalCameraIds");
      AtProtobuf physicalCameraIdsTag = new AtProtobuf();
      physicalCameraIdsTag.tag(2);
      physicalCameraIdsField.b(physicalCameraIdsTag.build()).a();
      wb0.b deviceModelField = wb0.a("deviceModel");
      AtProtobuf deviceModelTag = new AtProtobuf();
      deviceModelTag.tag(3);
      deviceModelField.b(deviceModelTag.build()).a();
      wb0.b enableMlDenoiserField = wb0.a("enableMlDenoiser");
      AtProtobuf enableMlDenoiserTag = new AtProtobuf();
      enableMlDenoiserTag.tag(4);
      enableMlDenoiserField.b(enableMlDenoiserTag.build()).a();
   }

   private CameraInfoEncoder() {
   }

   @Override
   public final void a(Object value, Object context) {
      // These casts throw ClassCastException unless value is a CameraInfo and context an
      // EncoderContext.
      CameraInfo cameraInfo = (CameraInfo) value;
      EncoderContext objectEncoderContext = (EncoderContext) context;
      throw null;
   }
}
