package unnamed;

final class GroupCountsEncoder implements Encoder {
    /**
     * Single shared instance, since the constructor is private.
     */
    static final GroupCountsEncoder INSTANCE = new GroupCountsEncoder();

    static {
        FieldDescriptor.Builder totalGroups = FieldDescriptor.builder("totalGroups");
        ProtoTagBuilder totalGroupsTag = new ProtoTagBuilder();
        totalGroupsTag.setTag(1);
        totalGroups.withProperty(totalGroupsTag.build()).build();
        FieldDescriptor.Builder addedGroups = FieldDescriptor.builder("addedGroups");
        ProtoTagBuilder addedGroupsTag = new ProtoTagBuilder();
        addedGroupsTag.setTag(2);
        addedGroups.withProperty(addedGroupsTag.build()).build();
        FieldDescriptor.Builder removedGroups = FieldDescriptor.builder("removedGroups");
        ProtoTagBuilder removedGroupsTag = new ProtoTagBuilder();
        removedGroupsTag.setTag(3);
        removedGroups.withProperty(removedGroupsTag.build()).build();
    }

    private GroupCountsEncoder() {
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        GroupCounts counts = (GroupCounts) obj;
        EncoderContext objectEncoderContext = (EncoderContext) obj2;
        throw null;
    }
}
