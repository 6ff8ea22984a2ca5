/*
 * Single-instance Firebase ObjectEncoder for InferenceLogEvent values. encode casts its two
 * arguments to the event and an ObjectEncoderContext, so an argument of another type raises
 * ClassCastException first. The static block builds field descriptors named
 * inferenceCommonLogEvent, options and imageInfo, with protobuf tags 1, 2 and 3.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

final class InferenceEventProtoConfig implements ObjectEncoder {
   /**
    * The only instance; the private constructor keeps other code from creating more.
    */
   static final InferenceEventProtoConfig INSTANCE = new InferenceEventProtoConfig();

   private InferenceEventProtoConfig() {
   }

   @Override
   public final void encode(Object event, Object context) {
      InferenceLogEvent logEvent = (InferenceLogEvent) event;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      // Always fails with a NullPointerException.
      throw null;
   }

   // The descriptors are built but not kept.
   static {
      // Each descriptor pairs a field name with an AtProtobuf tag; protobuf tag numbers have to be
      // distinct within a message, as 1, 2 and 3 are here.
      FieldDescriptor.Builder eventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
      AtProtobuf eventTag = new AtProtobuf();
      eventTag.tag(1);
      eventBuilder.withProperty(eventTag.build()).build();
      FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
      AtProtobuf optionsTag = new AtProtobuf();
      optionsTag.tag(2);
      optionsBuilder.withProperty(optionsTag.build()).build();
      FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
      AtProtobuf imageInfoTag = new AtProtobuf();
      imageInfoTag.tag(3);
      imageInfoBuilder.withProperty(imageInfoTag.build()).build();
   }
}
