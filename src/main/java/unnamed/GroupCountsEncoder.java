/*
 * Firebase ObjectEncoder singleton for GroupCounts values; the static block describes three
 * fields, totalGroups, addedGroups and removedGroups, with protobuf tags 1, 2 and 3 in that order.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class GroupCountsEncoder implements ObjectEncoder {
    static final GroupCountsEncoder INSTANCE = new GroupCountsEncoder();

    static {
        FieldDescriptor.Builder totalGroups = FieldDescriptor.builder("totalGroups");
        AtProtobuf totalGroupsTag = new AtProtobuf();
        // Tags are the protobuf field numbers, so each must stay unique within the message and
        // unchanged once encoded data exists.
        totalGroupsTag.tag(1);
        totalGroups.withProperty(totalGroupsTag.build()).build();
        FieldDescriptor.Builder addedGroups = FieldDescriptor.builder("addedGroups");
        AtProtobuf addedGroupsTag = new AtProtobuf();
        addedGroupsTag.tag(2);
        addedGroups.withProperty(addedGroupsTag.build()).build();
        FieldDescriptor.Builder removedGroups = FieldDescriptor.builder("removedGroups");
        AtProtobuf removedGroupsTag = new AtProtobuf();
        removedGroupsTag.tag(3);
        removedGroups.withProperty(removedGroupsTag.build()).build();
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private GroupCountsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        // Throws ClassCastException unless given a GroupCounts and an EncoderContext.
        GroupCounts counts = (GroupCounts) value;
        EncoderContext objectEncoderContext = (EncoderContext) context;
        throw null;
    }
}
