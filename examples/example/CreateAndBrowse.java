package example;

import com.valrinex.sdk.nodecommand.NodeClient;
import com.valrinex.sdk.nodecommand.config.NodeSetting;
import com.valrinex.sdk.nodecommand.services.files.model.Browse;
import com.valrinex.sdk.nodecommand.services.files.model.CreateDelete;
import com.valrinex.sdk.nodecommand.services.files.request.BrowseRequest;
import com.valrinex.sdk.nodecommand.services.files.request.CreateRequest;

import java.net.URL;
import java.util.Locale;

/**
 * Connects to the node at the URL given (and, optionally, a user and password), creates a folder
 * and a file with contents in it, browses the folder and prints what came back.
 */
public class CreateAndBrowse {

    public static void main(String[] pArgs) throws Exception {
        URL url = new URL(pArgs[0]);
        NodeSetting setting = new NodeSetting(NodeSetting.Scheme.valueOf(url.getProtocol().toUpperCase(Locale.US)),
                url.getHost(), url.getPort(), pArgs.length > 2 ? pArgs[1] : null, pArgs.length > 2 ? pArgs[2] : null);
        NodeClient client = new NodeClient(setting);
        try {
            CreateRequest create = new CreateRequest();
            create.addDirectoryPath("/example", null);
            create.addFilePath("/example/hello.txt", "Hello from the node client", null);
            CreateDelete created = client.create(create);
            System.out.println("Created: " + created);

            BrowseRequest browse = new BrowseRequest();
            browse.setPath("/example");
            Browse listing = client.browse(browse);
            System.out.println("Browsed: " + listing);
        } finally {
            client.disconnect();
        }
    }
}
