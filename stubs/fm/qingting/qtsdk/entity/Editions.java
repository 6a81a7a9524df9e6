// Stand-in for fm.qingting.qtsdk.entity.Editions (Qingting FM SDK, not served by any Maven
// registry): the editions of a program or stream and when their urls expire.
package fm.qingting.qtsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Editions {
    private List<Edition> editions = new ArrayList<>();
    private long expire;

    public List<Edition> getEditions() {
        return editions;
    }

    public long getExpire() {
        return expire;
    }
}
