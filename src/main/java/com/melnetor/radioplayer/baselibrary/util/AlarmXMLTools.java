/*
 * Converts a device's alarm list between XML text and AlarmData objects, and keeps the latest
 * parsed list for each uuid. The two parse methods wrap the given AlarmItem fragments in a results
 * root and read them with JDOM. When the input is null, "null" or empty, they parse a built-in
 * two-alarm XML instead, and they always store the resulting list in hashAlarmList under the uuid.
 * The create methods go the other way with the W3C DOM and a Transformer: they emit one AlarmItem
 * fragment per alarm with the XML declaration cut off, so the fragments can be joined and fed back
 * to a parse method. createXml(String) only finds data after a parse method has run for that uuid;
 * getAlarmData and getAlarmTime are small helpers over the parsed items.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.text.TextUtils;
import android.util.Log;

import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Callers obtain one shared instance through getInstance, so every caller reads and writes the
 * same hashAlarmList.
 */
public class AlarmXMLTools {

    /**
     * Set once, lazily, inside the synchronized getInstance and not reassigned afterwards.
     */
    private static volatile AlarmXMLTools mInstance;

    /**
     * Maps a device uuid to the list last produced for it by parseAlarmClockData or
     * readDeviceAlarmXMLInfo. Each call replaces the whole entry, even with an empty or partial
     * list when parsing failed. createXml(String) reads from it.
     */
    public HashMap<String, List<AlarmData>> hashAlarmList = new HashMap<>();

    /**
     * 获取AlarmXMLTools实例
     *
     * @return AlarmXMLTools
     */
    public static synchronized AlarmXMLTools getInstance() {
        // The method is synchronized on the class, so two threads calling at once cannot both see
        // null here and build two instances.
        if (mInstance == null) {
            mInstance = new AlarmXMLTools();
        }
        // Every later call returns this same object.
        return mInstance;
    }

    /**
     * 插入数据
     *
     * @param results 数据
     * @param uuid    UUID
     * @return 闹钟列表
     */
    public List<AlarmData> parseAlarmClockData(String results, String uuid) {
        // Both arrays are rebuilt for every AlarmItem and again for the single-item partner, so no
        // two AlarmData objects are handed the same array instance.
        String[] flagActiveOfDay;
        String[] alarmOfDay;
        // The input may hold several sibling AlarmItem elements, which is not a well-formed
        // document on its own. Wrapping them under one results root lets the parser accept them.
        String results2 = "<results>";
        // The literal text "null" is handled like null or empty. In all three cases the built-in
        // XML below is parsed instead, so the result has two items.
        if (results == null || results.equals("null") || results.length() <= 0 || results.isEmpty()) {
            // Default data here is alarm ID 1 with operation on at 07:45:00 and alarm ID 0 with
            // operation off at 22:45:00, both with Enable 0 and all seven flags 1.
            // readDeviceAlarmXMLInfo's default swaps these two IDs.
            results = "<AlarmItem>"
                    + "<AlarmID>1</AlarmID>"
                    + "<AlarmName>开机</AlarmName>"
                    + "<CurrentTimestamp>2017-03-13 19:02:01</CurrentTimestamp>"
                    + "<OnOffTimestamp>07:45:00</OnOffTimestamp>"
                    + "<WeeklyRepeat>1</WeeklyRepeat>"
                    + "<Enable>0</Enable>"
                    + "<Operation>on</Operation>"
                    + "<SongUri>XIAMI//ID_47078</SongUri>"
                    + "<Action>GETLIST</Action>"
                    + "<WeekActive>"
                    + "<DIDL-Lite>"
                    + "<WeekItem>"
                    + "<DayOfWeek>0</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>1</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>2</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>3</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>4</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>5</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>6</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "</DIDL-Lite>"
                    + "</WeekActive>" + "</AlarmItem>"
                    + "<AlarmItem>"
                    + "<AlarmID>0</AlarmID>"
                    + "<AlarmName>关机</AlarmName>"
                    + "<CurrentTimestamp>2017-03-13 19:02:22</CurrentTimestamp>"
                    + "<OnOffTimestamp>22:45:00</OnOffTimestamp>"
                    + "<WeeklyRepeat>1</WeeklyRepeat>"
                    + "<Enable>0</Enable>"
                    + "<Operation>off</Operation>"
                    + "<SongUri>XIAMI//ID_47078</SongUri>"
                    + "<Action>GETLIST</Action>"
                    + "<WeekActive>"
                    + "<DIDL-Lite>"
                    + "<WeekItem>"
                    + "<DayOfWeek>0</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>1</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>2</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>3</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>4</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>5</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>6</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "</DIDL-Lite>"
                    + "</WeekActive>"
                    + "</AlarmItem>";
        }
        // Example: input "<AlarmItem>…</AlarmItem>" becomes
        // "<results><AlarmItem>…</AlarmItem></results>".
        String results3 = results2 + results + "</results>";
        // Created before the try, so items added before an exception are still cached and
        // returned.
        List<AlarmData> alarmList = new ArrayList<>();
        try {
            SAXBuilder builder = new SAXBuilder();
            //不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            org.jdom.Document doc = builder.build(new StringReader(results3));
            Element rootss = doc.getRootElement();
            // Only direct AlarmItem children of the root are read, and other elements are ignored.
            // JDOM returns a raw List here, so each get needs an Element cast.
            List rootss2 = rootss.getChildren("AlarmItem");
            int i = 0;
            while (i < rootss2.size()) {
                AlarmData alarmData = new AlarmData();
                //当前闹钟星期几激活
                flagActiveOfDay = new String[]{"0", "0", "0", "0", "0", "0", "0"};
                //闹钟对应的星期
                alarmOfDay = new String[]{"0", "0", "0", "0", "0", "0", "0"};
                // getChildText returns null when a child element is absent, so any of these fields
                // can end up null.
                String alarmID = ((Element) rootss2.get(i)).getChildText("AlarmID");
                String alarmName = ((Element) rootss2.get(i)).getChildText("AlarmName");
                // The parsed CurrentTimestamp is ignored here; the value from
                // TimeUtil.getSystemTime is stored instead. readDeviceAlarmXMLInfo keeps the
                // parsed one.
                String currentTimestamp = TimeUtil.getSystemTime();
                String onOffTimeStamp =
                        ((Element) rootss2.get(i)).getChildText("OnOffTimestamp");
                String weeklyRepeat = ((Element) rootss2.get(i)).getChildText("WeeklyRepeat");
                String enable = ((Element) rootss2.get(i)).getChildText("Enable");
                String operation = ((Element) rootss2.get(i)).getChildText("Operation");
                String songUri = ((Element) rootss2.get(i)).getChildText("SongUri");
                String action = ((Element) rootss2.get(i)).getChildText("Action");

                String alarmTime;
                // A missing or empty OnOffTimestamp falls back to 07:45:00, so every item from
                // this method has a non-empty time.
                if (TextUtils.isEmpty(onOffTimeStamp)) {
                    alarmTime = "07:45:00";
                } else {
                    alarmTime = onOffTimeStamp;
                }

                alarmData.setAlarmClockUUID(uuid);
                alarmData.setAlarmID(alarmID);
                alarmData.setAlarmName(alarmName);
                alarmData.setCurrentTimestamp(currentTimestamp);
                alarmData.setOnOffTimestamp(alarmTime);
                alarmData.setWeekLyRepeat(weeklyRepeat);
                alarmData.setEnable(enable);
                alarmData.setOperation(operation);
                alarmData.setSongUri(songUri);
                alarmData.setAction(action);

                // Takes the first WeekActive and then its first DIDL-Lite. If either is missing,
                // get(0) throws, the catch below ends the whole parse, and only the items already
                // added are kept; the current one is dropped.
                Element didl =
                        ((Element) ((Element) ((Element) rootss2.get(i)).getChildren("WeekActive")
                                .get(0))
                                .getChildren("DIDL-Lite").get(0));
                List weekItemsList = didl.getChildren("WeekItem");
                // Slot j takes the j-th WeekItem in document order, not the slot named by its
                // DayOfWeek. Example: items for days 3 then 1 put "3" in alarmOfDay[0] and "1" in
                // alarmOfDay[1]. With fewer than seven items the remaining slots stay "0"; an
                // eighth item indexes past slot 6 and ends parsing the same way as above.
                for (int j = 0; j < weekItemsList.size(); j++) {
                    String alarmOfMinute =
                            ((Element) weekItemsList.get(j)).getChildText("DayOfWeek");
                    String alarmOfFlag = ((Element) weekItemsList.get(j)).getChildText("Flag");
                    // Flag text is stored as given; a missing Flag stores null in that slot.
                    flagActiveOfDay[j] = alarmOfFlag;
                    alarmOfDay[j] = alarmOfMinute;
                }
                // Each item gets both arrays after all of its WeekItems have been read.
                alarmData.setWeekFlagList(flagActiveOfDay);
                alarmData.setWeekOfDayList(alarmOfDay);
                alarmList.add(alarmData);
                i++;
            }
            // When exactly one AlarmItem was parsed, a default partner is appended so the list
            // ends with two entries. If the single item's ID is "0", the partner is ID "1",
            // operation on, at 07:45:00. Otherwise the partner is ID "0", operation off, at
            // 22:45:00. An empty results list gets no partner.
            if (rootss2.size() == 1) {
                // The partner lists days 0 to 6 in order with every flag "0", so no day is active
                // for it.
                alarmOfDay = new String[]{"0", "1", "2", "3", "4", "5", "6"};
                flagActiveOfDay = new String[]{"0", "0", "0", "0", "0", "0", "0"};
                // A missing AlarmID makes getChildText return null, and equals then throws. The
                // catch leaves the list with only the one parsed item.
                if (((Element) rootss2.get(0)).getChildText("AlarmID").equals("0")) {
                    AlarmData alarmData = new AlarmData();
                    alarmData.setAlarmClockUUID(uuid);
                    alarmData.setAlarmID("1");
                    alarmData.setAlarmName("开机");
                    alarmData.setCurrentTimestamp(TimeUtil.getSystemTime());
                    alarmData.setOnOffTimestamp("07:45:00");
                    alarmData.setWeekLyRepeat("1");
                    alarmData.setEnable("0");
                    alarmData.setOperation("on");
                    // The partner's SongUri is "0", not the value used in the built-in default
                    // XML.
                    alarmData.setSongUri("0");
                    alarmData.setAction("GETLIST");
                    alarmData.setWeekFlagList(flagActiveOfDay);
                    alarmData.setWeekOfDayList(alarmOfDay);
                    alarmList.add(alarmData);
                } else {
                    AlarmData alarmData2 = new AlarmData();
                    alarmData2.setAlarmClockUUID(uuid);
                    alarmData2.setAlarmID("0");
                    alarmData2.setAlarmName("关机");
                    alarmData2.setCurrentTimestamp(TimeUtil.getSystemTime());
                    alarmData2.setOnOffTimestamp("22:45:00");
                    alarmData2.setWeekLyRepeat("1");
                    alarmData2.setEnable("0");
                    alarmData2.setOperation("off");
                    alarmData2.setSongUri("0");
                    alarmData2.setAction("GETLIST");
                    alarmData2.setWeekFlagList(flagActiveOfDay);
                    alarmData2.setWeekOfDayList(alarmOfDay);
                    alarmList.add(alarmData2);
                }
            }
        } catch (Exception e5) {
            // Any parse or structure error is only printed and never rethrown. The caller gets
            // whatever list was built up to that point, possibly empty.
            e5.printStackTrace();
        }
        // Runs after the try, so a failed parse still overwrites any earlier entry for this uuid.
        hashAlarmList.put(uuid, alarmList);
        Log.i("插入数据闹钟信息", "" + alarmList.size());
        // The same list object is both returned and held in hashAlarmList, so changes by the
        // caller show up in later createXml(String) output.
        return alarmList;
    }

    /**
     * 获取设备的闹钟信息
     *
     * @param results 信息
     * @param uuid    UUID
     * @return 闹钟列表
     */
    public List<AlarmData> readDeviceAlarmXMLInfo(String results, String uuid) {
        // Wrapped in a results root for the same reason as in parseAlarmClockData.
        String results2 = "<results>";
        // Default data here is ID 0 with operation on at 07:45:00 and ID 1 with operation off at
        // 22:45:00, the reverse of parseAlarmClockData's IDs.
        if (results == null || results.equals("null") || results.length() <= 0 || results.isEmpty()) {
            results = "<AlarmItem>"
                    + "<AlarmID>0</AlarmID>"
                    + "<AlarmName>开机</AlarmName>"
                    + "<CurrentTimestamp>2017-03-13 19:02:01</CurrentTimestamp>"
                    + "<OnOffTimestamp>07:45:00</OnOffTimestamp>"
                    + "<WeeklyRepeat>1</WeeklyRepeat>"
                    + "<Enable>0</Enable>"
                    + "<Operation>on</Operation>"
                    + "<SongUri>XIAMI//ID_47078</SongUri>"
                    + "<Action>GETLIST</Action>"
                    + "<WeekActive>"
                    + "<DIDL-Lite>"
                    + "<WeekItem>"
                    + "<DayOfWeek>0</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>1</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>2</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>3</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>4</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>5</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>6</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "</DIDL-Lite>"
                    + "</WeekActive>" + "</AlarmItem>"
                    + "<AlarmItem>"
                    + "<AlarmID>1</AlarmID>"
                    + "<AlarmName>关机</AlarmName>"
                    + "<CurrentTimestamp>2017-03-13 19:02:22</CurrentTimestamp>"
                    + "<OnOffTimestamp>22:45:00</OnOffTimestamp>"
                    + "<WeeklyRepeat>1</WeeklyRepeat>"
                    + "<Enable>0</Enable>"
                    + "<Operation>off</Operation>"
                    + "<SongUri>XIAMI//ID_47078</SongUri>"
                    + "<Action>GETLIST</Action>"
                    + "<WeekActive>"
                    + "<DIDL-Lite>"
                    + "<WeekItem>"
                    + "<DayOfWeek>0</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>1</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>2</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>3</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>4</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>5</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "<WeekItem>"
                    + "<DayOfWeek>6</DayOfWeek>"
                    + "<Flag>1</Flag>"
                    + "</WeekItem>"
                    + "</DIDL-Lite>"
                    + "</WeekActive>"
                    + "</AlarmItem>";
        }
        String results3 = results2 + results + "</results>";

        // Logs the full wrapped XML, including the built-in default when that was used.
        LogUtil.d("当前闹钟信息:" + results3);

        List<AlarmData> alarmList = new ArrayList<>();
        try {
            SAXBuilder builder = new SAXBuilder();
            //不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // Parsed with the same empty-text entity resolution as parseAlarmClockData.
            org.jdom.Document doc = builder.build(new StringReader(results3));
            Element rootss = doc.getRootElement();
            List rootss2 = rootss.getChildren("AlarmItem");
            int i = 0;
            // Only the scalar fields are read. WeekActive is not read, so this method never sets
            // the week arrays, and no single-item partner is added. The item count therefore
            // equals the number of AlarmItem elements.
            while (i < rootss2.size()) {
                AlarmData alarmData = new AlarmData();
                String alarmID = ((Element) rootss2.get(i)).getChildText("AlarmID");
                String alarmName = ((Element) rootss2.get(i)).getChildText("AlarmName");
                String onOffTimeStamp = ((Element) rootss2.get(i)).getChildText("OnOffTimestamp");
                String weeklyRepeat = ((Element) rootss2.get(i)).getChildText("WeeklyRepeat");
                String enable = ((Element) rootss2.get(i)).getChildText("Enable");
                String operation = ((Element) rootss2.get(i)).getChildText("Operation");
                String songUri = ((Element) rootss2.get(i)).getChildText("SongUri");
                String action = ((Element) rootss2.get(i)).getChildText("Action");
                // Unlike parseAlarmClockData, the CurrentTimestamp text from the XML is kept.
                String currentTimestamp = ((Element) rootss2.get(i)).getChildText("CurrentTimestamp");

                alarmData.setAlarmClockUUID(uuid);
                alarmData.setAlarmID(alarmID);
                alarmData.setAlarmName(alarmName);
                alarmData.setCurrentTimestamp(currentTimestamp);
                // There is no fallback here: an absent OnOffTimestamp stays null instead of
                // becoming 07:45:00.
                alarmData.setOnOffTimestamp(onOffTimeStamp);
                alarmData.setWeekLyRepeat(weeklyRepeat);
                alarmData.setEnable(enable);
                alarmData.setOperation(operation);
                alarmData.setSongUri(songUri);
                alarmData.setAction(action);

                alarmList.add(alarmData);
                i++;
            }
        } catch (Exception e5) {
            // Errors are printed only; items read before the failure are kept.
            e5.printStackTrace();
        }
        // Writes the same map entry parseAlarmClockData uses, so whichever of the two ran last for
        // a uuid decides what createXml(String) sees.
        hashAlarmList.put(uuid, alarmList);
        return alarmList;
    }

    /**
     * 将闹钟的信息构造成xml
     *
     * @param alarmData 闹钟
     * @return xml
     */
    public String createDeviceSleepXml(AlarmData alarmData) {
        // Stays empty if any step below throws, so a failure returns "" rather than null.
        StringBuilder stringBuffer = new StringBuilder();
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder dombuider = domfac.newDocumentBuilder();
            Document doc = dombuider.newDocument();
            doc.setXmlStandalone(true);
            // AlarmItem is the document root, so the output is one bare AlarmItem fragment with no
            // results wrapper. This matches what the parse methods expect as input.
            org.w3c.dom.Element alarmIteme = doc.createElement("AlarmItem");//创建初始根
            doc.appendChild(alarmIteme);

            org.w3c.dom.Element alarmID = doc.createElement("AlarmID");
            // Fields are read directly from AlarmData. The parse methods look children up by name,
            // so the order of these elements does not matter to them.
            alarmID.setTextContent(alarmData.alarmID);
            alarmIteme.appendChild(alarmID);

            org.w3c.dom.Element alarmName = doc.createElement("AlarmName");
            alarmName.setTextContent(alarmData.alarmName);
            alarmIteme.appendChild(alarmName);

            org.w3c.dom.Element currentTimestamp = doc.createElement("CurrentTimestamp");
            currentTimestamp.setTextContent(alarmData.currentTimestamp);
            alarmIteme.appendChild(currentTimestamp);

            org.w3c.dom.Element onOffTimestamp = doc.createElement("OnOffTimestamp");
            onOffTimestamp.setTextContent(alarmData.onOffTimestamp);
            alarmIteme.appendChild(onOffTimestamp);

            org.w3c.dom.Element weaklyRepeate = doc.createElement("WeeklyRepeat");
            weaklyRepeate.setTextContent(alarmData.weekLyRepeat);
            alarmIteme.appendChild(weaklyRepeate);

            org.w3c.dom.Element enabled = doc.createElement("Enable");
            enabled.setTextContent(alarmData.enable);
            alarmIteme.appendChild(enabled);

            org.w3c.dom.Element operation = doc.createElement("Operation");
            operation.setTextContent(alarmData.operation);
            alarmIteme.appendChild(operation);

            org.w3c.dom.Element songUri = doc.createElement("SongUri");
            songUri.setTextContent(alarmData.songUri);
            alarmIteme.appendChild(songUri);

            org.w3c.dom.Element action = doc.createElement("Action");
            action.setTextContent(alarmData.action);
            alarmIteme.appendChild(action);

            // WeekActive then DIDL-Lite mirrors the nesting that parseAlarmClockData walks to
            // reach the WeekItem list.
            org.w3c.dom.Element weekActive = doc.createElement("WeekActive");
            alarmIteme.appendChild(weekActive);
            org.w3c.dom.Element didlLite = doc.createElement("DIDL-Lite");
            weekActive.appendChild(didlLite);
            // Always writes seven WeekItems with DayOfWeek set to the loop index 0 to 6, whatever
            // weekOfDayList holds. Flag comes from weekFlagList[i], so that array needs at least
            // seven entries; otherwise the exception is caught and "" is returned.
            for (int i = 0; i < 7; i++) {
                org.w3c.dom.Element weekItem = doc.createElement("WeekItem");
                didlLite.appendChild(weekItem);
                org.w3c.dom.Element dayOfWeek = doc.createElement("DayOfWeek");
                dayOfWeek.setTextContent(Integer.toString(i));
                weekItem.appendChild(dayOfWeek);
                org.w3c.dom.Element flag = doc.createElement("Flag");
                flag.setTextContent(alarmData.weekFlagList[i]);
                weekItem.appendChild(flag);
            }
            //*********将生成的xml转换为字符串，去掉xml声明********
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Adds line breaks and indentation to the serialized text; the parse methods read
            // child text by element name.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(buf);
            transformer.transform(source, result);
            String xml = buf.toString();
            // Drops everything up to and including the declaration's closing quote and ?>.
            // Example: '<?xml version="1.0" encoding="UTF-8"?><AlarmItem>…' has '"?>' at the
            // declaration's end, and +3 starts the kept text at '<AlarmItem>'.
            String result1 = xml.substring(xml.lastIndexOf("\"?>") + 3, xml.length());
            stringBuffer.append(result1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 将闹钟的信息构造成xml
     *
     * @param uuid UUID
     * @return xml
     */
    public String createXml(String uuid) {
        // Returns null when no parse method has stored a list for this uuid yet.
        List<AlarmData> currentAlarmList = hashAlarmList.get(uuid);
        if (currentAlarmList == null) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        // Each alarm is built in its own Document and serialized separately. The result is the
        // fragments joined with no enclosing root, which is the form parseAlarmClockData accepts
        // and wraps in results itself.
        for (int k = 0; k < currentAlarmList.size(); k++) {
            //*********1，先建立根节点*****
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // The try sits inside the loop, so an exception while building one alarm skips only
            // that alarm; the others still appear in the output.
            try {
                DocumentBuilder dombuider = domfac.newDocumentBuilder();
                Document doc = dombuider.newDocument();
                doc.setXmlStandalone(true);
                org.w3c.dom.Element alarmIteme = doc.createElement("AlarmItem");//创建初始根
                doc.appendChild(alarmIteme);

                org.w3c.dom.Element alarmID = doc.createElement("AlarmID");
                alarmID.setTextContent(currentAlarmList.get(k).alarmID);
                alarmIteme.appendChild(alarmID);

                org.w3c.dom.Element alarmName = doc.createElement("AlarmName");
                alarmName.setTextContent(currentAlarmList.get(k).alarmName);
                alarmIteme.appendChild(alarmName);

                org.w3c.dom.Element currentTimestamp = doc.createElement("CurrentTimestamp");
                currentTimestamp.setTextContent(currentAlarmList.get(k).currentTimestamp);
                alarmIteme.appendChild(currentTimestamp);

                org.w3c.dom.Element onOffTimestamp = doc.createElement("OnOffTimestamp");
                onOffTimestamp.setTextContent(currentAlarmList.get(k).onOffTimestamp);
                alarmIteme.appendChild(onOffTimestamp);

                org.w3c.dom.Element weaklyRepeate = doc.createElement("WeeklyRepeat");
                weaklyRepeate.setTextContent(currentAlarmList.get(k).weekLyRepeat);
                alarmIteme.appendChild(weaklyRepeate);

                org.w3c.dom.Element enabled = doc.createElement("Enable");
                enabled.setTextContent(currentAlarmList.get(k).enable);
                alarmIteme.appendChild(enabled);

                org.w3c.dom.Element operation = doc.createElement("Operation");
                operation.setTextContent(currentAlarmList.get(k).operation);
                alarmIteme.appendChild(operation);

                org.w3c.dom.Element songUri = doc.createElement("SongUri");
                songUri.setTextContent(currentAlarmList.get(k).songUri);
                alarmIteme.appendChild(songUri);

                org.w3c.dom.Element action = doc.createElement("Action");
                action.setTextContent(currentAlarmList.get(k).action);
                alarmIteme.appendChild(action);

                org.w3c.dom.Element weekActive = doc.createElement("WeekActive");
                alarmIteme.appendChild(weekActive);
                org.w3c.dom.Element didlLite = doc.createElement("DIDL-Lite");
                weekActive.appendChild(didlLite);
                // As in createDeviceSleepXml, DayOfWeek is always 0 to 6, and each alarm's
                // weekFlagList must hold seven entries or that alarm is left out.
                for (int i = 0; i < 7; i++) {
                    org.w3c.dom.Element weekItem = doc.createElement("WeekItem");
                    didlLite.appendChild(weekItem);
                    org.w3c.dom.Element dayOfWeek = doc.createElement("DayOfWeek");
                    dayOfWeek.setTextContent(Integer.toString(i));
                    weekItem.appendChild(dayOfWeek);

                    org.w3c.dom.Element flag = doc.createElement("Flag");
                    flag.setTextContent(currentAlarmList.get(k).weekFlagList[i]);
                    weekItem.appendChild(flag);
                }


                //*********将生成的xml转换为字符串，去掉xml声明********
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(buf);
                transformer.transform(source, result);
                String xml = buf.toString();
                // Strips this alarm's declaration so only its AlarmItem element is appended.
                String result1 = xml.substring(xml.lastIndexOf("\"?>") + 3, xml.length());
                stringBuffer.append(result1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty cached list gives "", which differs from the null returned when there is no
        // entry at all.
        return stringBuffer.toString();

    }

    /**
     * 将闹钟的信息构造成xml
     *
     * @param alarmList 闹钟列表
     * @return xml
     */
    public String createXml(List<AlarmData> alarmList) {
        // A null list gives null; an empty list gives "".
        if (alarmList == null) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        // Same per-alarm build as createXml(String) but over the list passed in, without touching
        // hashAlarmList. A failure in one alarm leaves that alarm out of the joined output.
        for (int k = 0; k < alarmList.size(); k++) {
            //*********1，先建立根节点*****
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder dombuider = domfac.newDocumentBuilder();
                Document doc = dombuider.newDocument();
                doc.setXmlStandalone(true);
                org.w3c.dom.Element alarmIteme = doc.createElement("AlarmItem");//创建初始根
                doc.appendChild(alarmIteme);

                org.w3c.dom.Element alarmID = doc.createElement("AlarmID");
                alarmID.setTextContent(alarmList.get(k).alarmID);
                alarmIteme.appendChild(alarmID);

                org.w3c.dom.Element alarmName = doc.createElement("AlarmName");
                alarmName.setTextContent(alarmList.get(k).alarmName);
                alarmIteme.appendChild(alarmName);

                org.w3c.dom.Element currentTimestamp = doc.createElement("CurrentTimestamp");
                currentTimestamp.setTextContent(alarmList.get(k).currentTimestamp);
                alarmIteme.appendChild(currentTimestamp);

                org.w3c.dom.Element onOffTimestamp = doc.createElement("OnOffTimestamp");
                onOffTimestamp.setTextContent(alarmList.get(k).onOffTimestamp);
                alarmIteme.appendChild(onOffTimestamp);

                org.w3c.dom.Element weaklyRepeate = doc.createElement("WeeklyRepeat");
                weaklyRepeate.setTextContent(alarmList.get(k).weekLyRepeat);
                alarmIteme.appendChild(weaklyRepeate);

                org.w3c.dom.Element enabled = doc.createElement("Enable");
                enabled.setTextContent(alarmList.get(k).enable);
                alarmIteme.appendChild(enabled);

                org.w3c.dom.Element operation = doc.createElement("Operation");
                operation.setTextContent(alarmList.get(k).operation);
                alarmIteme.appendChild(operation);

                org.w3c.dom.Element songUri = doc.createElement("SongUri");
                songUri.setTextContent(alarmList.get(k).songUri);
                alarmIteme.appendChild(songUri);

                org.w3c.dom.Element action = doc.createElement("Action");
                action.setTextContent(alarmList.get(k).action);
                alarmIteme.appendChild(action);

                org.w3c.dom.Element weekActive = doc.createElement("WeekActive");
                alarmIteme.appendChild(weekActive);
                org.w3c.dom.Element didlLite = doc.createElement("DIDL-Lite");
                weekActive.appendChild(didlLite);
                for (int i = 0; i < 7; i++) {
                    org.w3c.dom.Element weekItem = doc.createElement("WeekItem");
                    didlLite.appendChild(weekItem);
                    org.w3c.dom.Element dayOfWeek = doc.createElement("DayOfWeek");
                    dayOfWeek.setTextContent(Integer.toString(i));
                    weekItem.appendChild(dayOfWeek);

                    org.w3c.dom.Element flag = doc.createElement("Flag");
                    // Each alarm's weekFlagList must hold at least seven entries, or that alarm is
                    // skipped by the catch below.
                    flag.setTextContent(alarmList.get(k).weekFlagList[i]);
                    weekItem.appendChild(flag);
                }


                //*********将生成的xml转换为字符串，去掉xml声明********
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(buf);
                transformer.transform(source, result);
                String xml = buf.toString();
                String result1 = xml.substring(xml.lastIndexOf("\"?>") + 3, xml.length());
                stringBuffer.append(result1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();

    }

    /**
     * 提取闹钟的信息
     *
     * @param alarmList 闹钟列表
     * @param dataType  闹钟类型
     * @return 返回闹钟数据
     */
    public AlarmData getAlarmData(List<AlarmData> alarmList, int dataType) {
        // Both stay null when no item matches, so an empty list returns null for either dataType.
        AlarmData alarmData1 = null;
        AlarmData alarmData2 = null;
        // Splits items by ID: "0" goes to alarmData1 and any other ID, including null, goes to
        // alarmData2. With duplicates the last match in list order wins.
        for (int i = 0; i < alarmList.size(); i++) {
            AlarmData alarmData = alarmList.get(i);
            // The constant is the receiver, so a null AlarmID simply falls into the else branch.
            if ("0".equals(alarmList.get(i).getAlarmID())) {
                alarmData1 = alarmData;
            } else {
                alarmData2 = alarmData;
            }
        }
        // dataType 1 returns the item whose ID is not "0"; any other dataType returns the ID "0"
        // item. Example: for the parseAlarmClockData default, dataType 1 gives ID "1", the on
        // alarm at 07:45:00.
        if (dataType == 1) {
            return alarmData2;
        } else {
            return alarmData1;
        }
    }

    /**
     * 获取闹钟时间
     *
     * @param time 时间
     * @return 格式化时间
     */
    public String getAlarmTime(String time) {
        // Produces an hours:minutes string, or "00:00" when the input does not have at least three
        // colon-separated parts.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(time)) {
            // Example: "07:45:00" splits into ["07","45","00"], length 3, so the result is
            // "07:45".
            String[] timers = time.split(":");
            // A value such as "07:45" splits into only two parts and gives "00:00", not "07:45".
            if (timers.length > 2) {
                sb.append(timers[0]);
                sb.append(":");
                sb.append(timers[1]);
            } else {
                sb.append("00:00");
            }
        } else {
            // Null or empty input also gives "00:00".
            sb.append("00:00");
        }
        return sb.toString();
    }
}
