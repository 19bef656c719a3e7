package unnamed;

public class GrpcChannelFactory {

    public GrpcChannel createChannel(String target) {

        return io.grpc.q.b(target).a();
    }

    public String getApiHost() {

        // A fixed host, not derived from the target passed to createChannel.
        return "firebaseinappmessaging.googleapis.com";
    }
}
