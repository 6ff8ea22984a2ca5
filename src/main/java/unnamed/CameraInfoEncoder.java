/*
 * Firebase object encoder for CameraInfo values, reached through the single INSTANCE because the
 * constructor is private. Its static block describes four protobuf fields, cameraId,
 * physicalCameraIds, deviceModel and enableMlDenoiser, with tags 1 through 4 in that order.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class CameraInfoEncoder implements ObjectEncoder {
   final static CameraInfoEncoder INSTANCE = new CameraInfoEncoder();

   // Builds the descriptors of the encoded fields; the results are not kept
   static {
      // Each field pairs a name with an AtProtobuf tag, and the tag numbers are the protobuf field
      // numbers, so changing one changes the wire format.
      FieldDescriptor.Builder cameraIdField = FieldDescriptor.builder("cameraId");
      AtProtobuf cameraIdTag = new AtProtobuf();
      cameraIdTag.tag(1);
      cameraIdField.withProperty(cameraIdTag.build()).build();
      FieldDescriptor.Builder physicalCameraIdsField = FieldDescriptor.builder("physicalCameraIds");
      AtProtobuf physicalCameraIdsTag = new AtProtobuf();
      physicalCameraIdsTag.tag(2);
      physicalCameraIdsField.withProperty(physicalCameraIdsTag.build()).build();
      FieldDescriptor.Builder deviceModelField = FieldDescriptor.builder("deviceModel");
      AtProtobuf deviceModelTag = new AtProtobuf();
      deviceModelTag.tag(3);
      deviceModelField.withProperty(deviceModelTag.build()).build();
      FieldDescriptor.Builder enableMlDenoiserField = FieldDescriptor.builder("enableMlDenoiser");
      AtProtobuf enableMlDenoiserTag = new AtProtobuf();
      enableMlDenoiserTag.tag(4);
      enableMlDenoiserField.withProperty(enableMlDenoiserTag.build()).build();
   }

   private CameraInfoEncoder() {
   }

   @Override
   public final void encode(Object value, Object context) {
      // Both casts throw ClassCastException when given any other type.
      CameraInfo cameraInfo = (CameraInfo) value;
      EncoderContext objectEncoderContext = (EncoderContext) context;
      throw null;
   }
}
