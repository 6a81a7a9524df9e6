package spp.speech.jackwaiting.entitys;

import java.util.List;

/**
 * 语义槽位：名称（如 singer、song）及其取值
 */
public class SlotBean {

    private String name;
    private List<ValuesBean> values;

    public String getName() {
        return name;
    }

    public List<ValuesBean> getValues() {
        return values;
    }

    public static class ValuesBean {

        private String text;

        public String getText() {
            return text;
        }
    }
}
