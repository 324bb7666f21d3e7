package com.valrinex.sdk.nodecommand;

import com.valrinex.sdk.nodecommand.config.NodeSetting;

import java.nio.file.Files;

import nodestub.NodeStub;

/** Test helper: a node stand-in on a free port with a fresh root folder. */
public final class StubbedNode {

    private StubbedNode() {
    }

    public static NodeStub.Options options(String... pUsers) throws Exception {
        NodeStub.Options options = new NodeStub.Options();
        // resolve only names the root folder inside the new temporary directory; it does not
        // create it.
        options.root = Files.createTempDirectory("node").resolve("root");
        for (String u : pUsers) {
            // A limit of 2 keeps any later colon as part of the password. A string without a colon
            // makes pair[1] throw.
            String[] pair = u.split(":", 2);
            options.users.put(pair[0], pair[1]);
        }
        return options;
    }

    public static NodeStub start(String... pUsers) throws Exception {
        return NodeStub.start(options(pUsers));
    }

    public static NodeSetting setting(NodeStub pStub, String pUser, String pPassword) {
        return new NodeSetting(NodeSetting.Scheme.HTTP, "127.0.0.1", pStub.getPort(), pUser, pPassword);
    }

    public static NodeClient client(NodeStub pStub) throws Exception {
        return new NodeClient(setting(pStub, null, null));
    }
}
