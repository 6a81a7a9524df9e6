// Stand-in for fm.qingting.qtsdk.entity.Edition (Qingting FM SDK, not served by any Maven
// registry): one edition of a program or stream with its play urls.
package fm.qingting.qtsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Edition {
    private List<String> url = new ArrayList<>();

    public List<String> getUrl() {
        return url;
    }
}
