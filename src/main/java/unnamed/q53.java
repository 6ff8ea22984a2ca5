package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

/** Builds the proto tag property of a telemetry field: a(tag), then b(). */
class q53 {
    private final AtProtobuf tag = new AtProtobuf();

    q53 a(int number) {
        tag.tag(number);
        return this;
    }

    Protobuf b() {
        return tag.build();
    }
}
