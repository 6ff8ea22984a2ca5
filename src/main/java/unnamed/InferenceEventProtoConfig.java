package unnamed;

/**
 * The private constructor leaves INSTANCE as the only instance.
 */
final class InferenceEventProtoConfig implements ObjectEncoder {
   static final InferenceEventProtoConfig INSTANCE = new InferenceEventProtoConfig();

   private InferenceEventProtoConfig() {
   }

   @Override
   public final void encode(Object event, Object context) {
      // Arguments of other types fail here with ClassCastException before the throw is reached.
      InferenceLogEvent logEvent = (InferenceLogEvent) event;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      // Always fails with a NullPointerException.
      throw null;
   }

   // The descriptors are built but not kept.
   static {
      FieldDescriptor.Builder eventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
      DescriptorBuilder eventTag = new DescriptorBuilder();
      // Tags 1, 2 and 3 follow field order.
      eventTag.tag(1);
      eventBuilder.withProperty(eventTag.build()).build();
      FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
      DescriptorBuilder optionsTag = new DescriptorBuilder();
      optionsTag.tag(2);
      optionsBuilder.withProperty(optionsTag.build()).build();
      FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
      DescriptorBuilder imageInfoTag = new DescriptorBuilder();
      imageInfoTag.tag(3);
      imageInfoBuilder.withProperty(imageInfoTag.build()).build();
   }
}
