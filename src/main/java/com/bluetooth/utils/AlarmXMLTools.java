/*
 * Converts alarm-clock XML exchanged with a device into AlarmData lists and back, and keeps the
 * parsed lists per device uuid in hashAlarmList on a single shared instance. parseAlarmClockData
 * wraps the device's AlarmItem fragments in a root element and parses them with JDOM. It fills in
 * defaults and stores the result under the uuid. createXml later reads that same entry and
 * serializes each AlarmData back into AlarmItem fragments with the W3C DOM and a Transformer.
 * readDeviceAlarmXMLInfo parses the same format without touching the cache, and
 * createDeviceSleepXml serializes one AlarmData; createXml returns null until parseAlarmClockData
 * has run for that uuid.
 */
package com.bluetooth.utils;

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
 * 闹钟 将闹钟的信息 解析 存入 缓存
 */
public class AlarmXMLTools {

	// 按设备保存闹钟信息
	public HashMap<String, List<AlarmData>> hashAlarmList = new HashMap<String, List<AlarmData>>();

	/**
	 * Lazily created by getInstance, so callers that go through getInstance all see one object and
	 * therefore the same hashAlarmList map.
	 */
	private static volatile AlarmXMLTools mInstance;

	/**
	 * The whole method is synchronized, so two threads calling it at the same moment still create
	 * only one instance.
	 */
	public static synchronized AlarmXMLTools getInstance() {
		if (mInstance == null) {
			mInstance = new AlarmXMLTools();
		}
		return mInstance;
	}

	/**
	 * 解析设备发送给APP的数据 存入缓存
	 * @param xml
	 * @param uuid
	 */
	public List<AlarmData> parseAlarmClockData(String xml, String uuid) {
		// The device sends a run of sibling AlarmItem elements with no single root, so they are
		// wrapped in <results>...</results> to form one well-formed document.
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<results>");
		// Null, empty, or the literal text "null" is replaced by a built-in pair of alarms: ID 1
		// "on" at 07:45:00 and ID 0 "off" at 22:45:00, both with Enable 0 and all seven days
		// flagged 1, so a device with no data still yields two entries.
		if (xml == null || xml.equals("null") || xml.length() <= 0
				|| xml.isEmpty()) {
			xml = "<AlarmItem>"
					+ "<AlarmID>1</AlarmID>"
					+ "<AlarmName>开机</AlarmName>"
					+ "<CurrentTimestamp>2017-03-13 19:02:01</CurrentTimestamp>"
					+ "<OnOffTimestamp>07:45:00</OnOffTimestamp>"
					+ "<WeeklyRepeat>1</WeeklyRepeat>"
					+ "<Enable>0</Enable><Operation>on</Operation>"
					+ "<SongUri>XIAMI//ID_47078</SongUri>"
					+ "<Action>GETLIST</Action>"
					+ "<WeekActive><DIDL-Lite>"
					+ "<WeekItem><DayOfWeek>0</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>1</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>2</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>3</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>4</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>5</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>6</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "</DIDL-Lite></WeekActive>" + "</AlarmItem>"
					+ "<AlarmItem>" + "<AlarmID>0</AlarmID>"
					+ "<AlarmName>关机</AlarmName>"
					+ "<CurrentTimestamp>2017-03-13 19:02:22</CurrentTimestamp>"
					+ "<OnOffTimestamp>22:45:00</OnOffTimestamp>"
					+ "<WeeklyRepeat>1</WeeklyRepeat>"
					+ "<Enable>0</Enable><Operation>off</Operation>"
					+ "<SongUri>XIAMI//ID_47078</SongUri>"
					+ "<Action>GETLIST</Action>" + "<WeekActive><DIDL-Lite>"
					+ "<WeekItem><DayOfWeek>0</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>1</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>2</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>3</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>4</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>5</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>6</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "</DIDL-Lite></WeekActive>" + "</AlarmItem>";
		}
		strBuf.append(xml);
		strBuf.append("</results>");
		List<AlarmData> listAlarmInfo = new ArrayList<AlarmData>();
		try {
			SAXBuilder builder = new SAXBuilder();
			// 不解析外部实体
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every DTD or external entity the input names resolves to an empty stream, so
					// the parser reads nothing beyond the string it is given.
					return new InputSource(new StringReader(""));
				}
			});
			// Malformed input throws here; the catch leaves the list empty, and that empty list is
			// still cached under uuid further down.
			org.jdom.Document doc = builder.build(new StringReader(strBuf.toString()));
			Element root = doc.getRootElement();
			// 获取节点AlarmItem
			List<Element> sourceList = root.getChildren("AlarmItem");
			for (int i = 0; i < sourceList.size(); i++) {
				AlarmData aData = new AlarmData();
				// Both week arrays start as seven "0" entries, so a WeekItem list shorter than
				// seven leaves the remaining slots at "0"; more than seven overruns the array,
				// which throws and ends parsing with only the items already added.
				String[] mWeekFlag = { "0", "0", "0", "0", "0", "0", "0" };
				String[] mWeekDayOf = { "0", "0", "0", "0", "0", "0", "0" };
				// 初始化元素
				String strAlarmID = sourceList.get(i)
						.getChildText("AlarmID");
				String strAlarmName = sourceList.get(i)
						.getChildText("AlarmName");
				// The device's CurrentTimestamp is not read; each parsed item is stamped with
				// TimeUtil.getSystemTime() instead.
				String strCurrentTimestamp = TimeUtil.getSystemTime();
				String strOnOffTimestamp = sourceList.get(i)
						.getChildText("OnOffTimestamp");
				String strWeekLyRepeat = sourceList.get(i)
						.getChildText("WeeklyRepeat");
				String strEnable = sourceList.get(i)
						.getChildText("Enable");
				String strOperation = sourceList.get(i)
						.getChildText("Operation");
				String strSongUri = sourceList.get(i)
						.getChildText("SongUri");
				String strAction = sourceList.get(i)
						.getChildText("Action");
				// Only OnOffTimestamp gets a default (07:45:00) when missing or empty; the other
				// fields stay null when getChildText finds no such child.
				if (TextUtils.isEmpty(strOnOffTimestamp)) {
					strOnOffTimestamp = "07:45:00";
				}
				aData.setAlarmClockUUID(uuid);
				aData.setAlarmID(strAlarmID);
				aData.setAlarmName(strAlarmName);
				aData.setCurrentTimestamp(strCurrentTimestamp);
				aData.setOnOffTimestamp(strOnOffTimestamp);
				aData.setWeekLyRepeat(strWeekLyRepeat);
				aData.setEnable(strEnable);
				aData.setOperation(strOperation);
				aData.setSongUri(strSongUri);
				aData.setAction(strAction);
				// The loop runs once (k = 0), so only the first WeekActive and its first DIDL-Lite
				// are read; if either is absent, get(0) throws, the current item is dropped and
				// the items added before it are kept.
				for (int k = 0; k < 1; k++) {
					Element WeekActive = (Element) sourceList.get(i).getChildren(
							"WeekActive").get(k);
					List<Element> weekActiveList = null;
					weekActiveList = WeekActive.getChildren("DIDL-Lite");
					Element DIDL_Lite = weekActiveList.get(0);
					List<Element> DIDL_LiteList;
					DIDL_LiteList = DIDL_Lite.getChildren("WeekItem");
					// Values are stored by WeekItem position j, not by the DayOfWeek value; for
					// example, a single WeekItem with DayOfWeek 3 and Flag 1 gives mWeekFlag[0] =
					// "1" and mWeekDayOf[0] = "3".
					for (int j = 0; j < DIDL_LiteList.size(); j++) {
						String WeekItemID = DIDL_LiteList.get(j)
								.getChildText("DayOfWeek");
						mWeekFlag[j] = DIDL_LiteList.get(j)
								.getChildText("Flag");
						mWeekDayOf[j] = WeekItemID;
					}
				}
				aData.setWeekFlagList(mWeekFlag);
				aData.setWeekOfDayList(mWeekDayOf);
				listAlarmInfo.add(aData);

			}
			// When the device reports exactly one alarm, a default companion is added so the list
			// holds both an on and an off entry: an item with AlarmID "0" gets ID 1 "on" at
			// 07:45:00, and any other ID gets ID 0 "off" at 22:45:00.
			if (sourceList.size() == 1) {
				// The arrays cross over at the setters below: the week flag list receives the
				// all-"0" array and the day-of-week list receives "0".."6", so the added alarm has
				// every day flagged off.
				String[] mWeekFlag = { "0", "1", "2", "3", "4", "5", "6" };
				String[] mWeekDayOf = { "0", "0", "0", "0", "0", "0", "0" };
				String strAlarmID = sourceList.get(0)
						.getChildText("AlarmID");
				// A missing AlarmID leaves strAlarmID null, so equals throws; the catch then keeps
				// just the one parsed item and adds no companion.
				if (strAlarmID.equals("0")) {
					AlarmData aData = new AlarmData();
					aData.setAlarmClockUUID(uuid);
					aData.setAlarmID("1");
					aData.setAlarmName("开机");
					aData.setCurrentTimestamp(TimeUtil.getSystemTime());
					aData.setOnOffTimestamp("07:45:00");
					aData.setWeekLyRepeat("1");
					aData.setEnable("0");
					aData.setOperation("on");
					aData.setSongUri("0");
					aData.setAction("GETLIST");
					aData.setWeekFlagList(mWeekDayOf);
					aData.setWeekOfDayList(mWeekFlag);
					listAlarmInfo.add(aData);
				} else {
					AlarmData aData = new AlarmData();
					aData.setAlarmClockUUID(uuid);
					aData.setAlarmID("0");
					aData.setAlarmName("关机");
					aData.setCurrentTimestamp(TimeUtil.getSystemTime());
					aData.setOnOffTimestamp("22:45:00");
					aData.setWeekLyRepeat("1");
					aData.setEnable("0");
					aData.setOperation("off");
					aData.setSongUri("0");
					aData.setAction("GETLIST");
					aData.setWeekFlagList(mWeekDayOf);
					aData.setWeekOfDayList(mWeekFlag);
					listAlarmInfo.add(aData);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after an exception, so the cache gets whatever was collected, possibly
		// nothing, and it replaces any earlier list for this uuid.
		hashAlarmList.put(uuid, listAlarmInfo);
		Log.i("插入数据闹钟信息",listAlarmInfo.size()+"");
		return listAlarmInfo;
	}
	/**
	 * 解析设备的闹钟信息，不写入缓存
	 * @param xml
	 * @param uuid
	 */
	public List<AlarmData> readDeviceAlarmXMLInfo(String xml, String uuid) {
		// Same wrapping as parseAlarmClockData, but the fallback here numbers the on alarm 0 and
		// the off alarm 1, the reverse of the fallback there.
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<results>");
		if (xml == null || xml.equals("null") || xml.length() <= 0
				|| xml.isEmpty()) {
			xml = "<AlarmItem><AlarmID>0</AlarmID><AlarmName>开机</AlarmName>"
					+ "<CurrentTimestamp>2017-03-13 19:02:01</CurrentTimestamp>"
					+ "<OnOffTimestamp>07:45:00</OnOffTimestamp><WeeklyRepeat>"
					+ "1</WeeklyRepeat><Enable>0</Enable><Operation>on</Operation><"
					+ "SongUri>XIAMI//ID_47078</SongUri><Action>GETLIST</Action>"
					+ "<WeekActive>"
					+ "<DIDL-Lite><WeekItem><DayOfWeek>0</DayOfWeek><Flag>1"
					+ "</Flag></WeekItem><WeekItem><DayOfWeek>1</DayOfWeek><Flag>1</Flag>"
					+ "</WeekItem><WeekItem><DayOfWeek>2</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>3</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>4</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>5</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>6</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "</DIDL-Lite></WeekActive></AlarmItem>"
					+ "<AlarmItem><AlarmID>1</AlarmID><AlarmName>关机</AlarmName>"
					+ "<CurrentTimestamp>2017-03-13 19:02:22</CurrentTimestamp><OnOffTimestamp>"
					+ "22:45:00</OnOffTimestamp><WeeklyRepeat>1</WeeklyRepeat><Enable>"
					+ "0</Enable><Operation>off</Operation><SongUri>XIAMI//ID_47078</SongUri>"
					+ "<Action>GETLIST</Action><WeekActive><DIDL-Lite><WeekItem><DayOfWeek>"
					+ "0</DayOfWeek><Flag>1</Flag></WeekItem><WeekItem>"
					+ "<DayOfWeek>1</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>2</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>3</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>4</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>5</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "<WeekItem><DayOfWeek>6</DayOfWeek><Flag>1</Flag></WeekItem>"
					+ "</DIDL-Lite></WeekActive></AlarmItem>";
		}
		strBuf.append(xml);
		strBuf.append("</results>");
		LogUtil.d("当前闹钟信息:"+strBuf.toString());
		List<AlarmData> listAlarmInfo = new ArrayList<AlarmData>();
		try {
			SAXBuilder builder = new SAXBuilder();
			// 不解析外部实体
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			org.jdom.Document doc = builder.build(new StringReader(strBuf.toString()));
			Element root = doc.getRootElement();
			// 获取节点AlarmItem
			List<Element> sourceList = root.getChildren("AlarmItem");
			// Unlike parseAlarmClockData, this keeps the device's CurrentTimestamp, gives
			// OnOffTimestamp no default, never reads WeekActive, adds no companion alarm and
			// leaves hashAlarmList untouched, so the week lists are not set on these items.
			for (int i = 0; i < sourceList.size(); i++) {
				AlarmData aData = new AlarmData();
				// 初始化元素
				String strAlarmID = sourceList.get(i)
						.getChildText("AlarmID");
				String strAlarmName = sourceList.get(i)
						.getChildText("AlarmName");
				String strOnOffTimestamp = sourceList.get(i)
						.getChildText("OnOffTimestamp");
				String strWeekLyRepeat = sourceList.get(i)
						.getChildText("WeeklyRepeat");
				String strEnable = sourceList.get(i)
						.getChildText("Enable");
				String strOperation = sourceList.get(i)
						.getChildText("Operation");
				String strSongUri = sourceList.get(i)
						.getChildText("SongUri");
				String strAction = sourceList.get(i)
						.getChildText("Action");
				String strCurrentTimestamp = sourceList.get(i)
						.getChildText("CurrentTimestamp");
				aData.setAlarmClockUUID(uuid);
				aData.setAlarmID(strAlarmID);
				aData.setAlarmName(strAlarmName);
				aData.setCurrentTimestamp(strCurrentTimestamp);
				aData.setOnOffTimestamp(strOnOffTimestamp);
				aData.setWeekLyRepeat(strWeekLyRepeat);
				aData.setEnable(strEnable);
				aData.setOperation(strOperation);
				aData.setSongUri(strSongUri);
				aData.setAction(strAction);
				listAlarmInfo.add(aData);

			}

		} catch (Exception e) {
			// A parse error returns whatever items were added before it, which may be none.
			e.printStackTrace();
		}

		return listAlarmInfo;

	}
	/**
	 * 创建XML数据
	 */
	public String createDeviceSleepXml(AlarmData info) {
		// Builds one AlarmItem with the same child names and order that parseAlarmClockData reads;
		// on any exception the builder stays empty and the method returns "".
		StringBuilder strBuilder = new StringBuilder();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = documentBuilderFactory.newDocumentBuilder();
			Document document = builder.newDocument();
			document.setXmlStandalone(true);
			org.w3c.dom.Element nodeAlarmItem = document.createElement("AlarmItem");// 创建节点
			document.appendChild(nodeAlarmItem);

			org.w3c.dom.Element nodeAlarmId = document.createElement("AlarmID");
			nodeAlarmId.setTextContent(info.alarmID);
			nodeAlarmItem.appendChild(nodeAlarmId);


			org.w3c.dom.Element nodeAlarmName = document.createElement("AlarmName");
			nodeAlarmName.setTextContent(info.alarmName);
			nodeAlarmItem.appendChild(nodeAlarmName);

			org.w3c.dom.Element nodeCurrentTimestamp = document.createElement("CurrentTimestamp");
			nodeCurrentTimestamp.setTextContent(info.currentTimestamp);
			nodeAlarmItem.appendChild(nodeCurrentTimestamp);

			org.w3c.dom.Element nodeOnOffTimestamp = document.createElement("OnOffTimestamp");
			nodeOnOffTimestamp.setTextContent(info.onOffTimestamp);
			nodeAlarmItem.appendChild(nodeOnOffTimestamp);

			org.w3c.dom.Element nodeWeekLyRepeat = document.createElement("WeeklyRepeat");
			nodeWeekLyRepeat.setTextContent(info.weekLyRepeat);
			nodeAlarmItem.appendChild(nodeWeekLyRepeat);

			org.w3c.dom.Element nodeEnable = document.createElement("Enable");
			nodeEnable.setTextContent(info.enable);
			nodeAlarmItem.appendChild(nodeEnable);

			org.w3c.dom.Element nodeOperation = document.createElement("Operation");
			nodeOperation.setTextContent(info.operation);
			nodeAlarmItem.appendChild(nodeOperation);

			org.w3c.dom.Element nodeSongUri = document.createElement("SongUri");
			nodeSongUri.setTextContent(info.songUri);
			nodeAlarmItem.appendChild(nodeSongUri);

			org.w3c.dom.Element nodeAction = document.createElement("Action");
			nodeAction.setTextContent(info.action);
			nodeAlarmItem.appendChild(nodeAction);

			org.w3c.dom.Element nodeWeekActive = document.createElement("WeekActive");
			nodeAlarmItem.appendChild(nodeWeekActive);

			org.w3c.dom.Element nodeDIDL_Lite = document.createElement("DIDL-Lite");
			nodeWeekActive.appendChild(nodeDIDL_Lite);

			// DayOfWeek is written as the index 0..6, whatever weekOfDayList holds; Flag comes
			// from weekFlagList[j], so weekFlagList needs at least seven entries or the exception
			// path returns "".
			for (int j = 0; j < 7; j++) {
				org.w3c.dom.Element nodeWeekItem = document.createElement("WeekItem");
				nodeDIDL_Lite.appendChild(nodeWeekItem);
				org.w3c.dom.Element nodeDayOfWeek = document.createElement("DayOfWeek");
				nodeDayOfWeek.setTextContent(Integer.toString(j));
				nodeWeekItem.appendChild(nodeDayOfWeek);

				org.w3c.dom.Element nodeFlag = document.createElement("Flag");
				nodeFlag.setTextContent(info.weekFlagList[j]);
				nodeWeekItem.appendChild(nodeFlag);
			}

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource dom = new DOMSource(document);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			transformer.transform(dom, new StreamResult(bo));
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			String strXml = bo.toString();
			// Cuts off the XML declaration after its last quote-question-mark-bracket; for
			// example, with '<?xml version="1.0" encoding="UTF-8"?><AlarmItem>...' the index of
			// '"?>' plus 3 lands just past '?>', leaving only the element so fragments can be
			// concatenated.
			String strXmlAft = strXml.substring(strXml.lastIndexOf("\"?>") + 3, strXml.length());
			strBuilder.append(strXmlAft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strBuilder.toString();
	}

	/**
	 * 创建XML数据
	 */
	public String createXml(String uuid) {
		// Reads the list stored by parseAlarmClockData; null means this uuid was never parsed,
		// while an empty cached list yields "".
		List<AlarmData> infoList = hashAlarmList.get(uuid);
		if (infoList == null) {
			return null;
		}
		AlarmData info;

		StringBuilder strBuilder = new StringBuilder();
		// A new DocumentBuilder and Document is made for each item, because a Document holds only
		// one root element; the fragments are appended back to back with no wrapper, the same
		// shape parseAlarmClockData wraps in <results>.
		for (int i = 0; i < infoList.size(); i++) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			try {
				builder = documentBuilderFactory.newDocumentBuilder();
				Document document = builder.newDocument();
				document.setXmlStandalone(true);
				info = infoList.get(i);
				org.w3c.dom.Element nodeAlarmItem = document.createElement("AlarmItem");// 创建节点
				document.appendChild(nodeAlarmItem);

				org.w3c.dom.Element nodeAlarmId = document.createElement("AlarmID");
				nodeAlarmId.setTextContent(info.alarmID);
				nodeAlarmItem.appendChild(nodeAlarmId);

				org.w3c.dom.Element nodeAlarmName = document.createElement("AlarmName");
				nodeAlarmName.setTextContent(info.alarmName);
				nodeAlarmItem.appendChild(nodeAlarmName);

				org.w3c.dom.Element nodeCurrentTimestamp = document.createElement("CurrentTimestamp");
				nodeCurrentTimestamp.setTextContent(info.currentTimestamp);
				nodeAlarmItem.appendChild(nodeCurrentTimestamp);

				org.w3c.dom.Element nodeOnOffTimestamp = document.createElement("OnOffTimestamp");
				nodeOnOffTimestamp.setTextContent(info.onOffTimestamp);
				nodeAlarmItem.appendChild(nodeOnOffTimestamp);

				org.w3c.dom.Element nodeWeekLyRepeat = document.createElement("WeeklyRepeat");
				nodeWeekLyRepeat.setTextContent(info.weekLyRepeat);
				nodeAlarmItem.appendChild(nodeWeekLyRepeat);

				org.w3c.dom.Element nodeEnable = document.createElement("Enable");
				nodeEnable.setTextContent(info.enable);
				nodeAlarmItem.appendChild(nodeEnable);

				org.w3c.dom.Element nodeOperation = document.createElement("Operation");
				nodeOperation.setTextContent(info.operation);
				nodeAlarmItem.appendChild(nodeOperation);

				org.w3c.dom.Element nodeSongUri = document.createElement("SongUri");
				nodeSongUri.setTextContent(info.songUri);
				nodeAlarmItem.appendChild(nodeSongUri);

				org.w3c.dom.Element nodeAction = document.createElement("Action");
				nodeAction.setTextContent(info.action);
				nodeAlarmItem.appendChild(nodeAction);

				org.w3c.dom.Element nodeWeekActive = document.createElement("WeekActive");
				nodeAlarmItem.appendChild(nodeWeekActive);

				org.w3c.dom.Element nodeDIDL_Lite = document.createElement("DIDL-Lite");
				nodeWeekActive.appendChild(nodeDIDL_Lite);

				for (int j = 0; j < 7; j++) {
					org.w3c.dom.Element nodeWeekItem = document.createElement("WeekItem");
					nodeDIDL_Lite.appendChild(nodeWeekItem);
					org.w3c.dom.Element nodeDayOfWeek = document.createElement("DayOfWeek");
					nodeDayOfWeek.setTextContent(Integer.toString(j));
					nodeWeekItem.appendChild(nodeDayOfWeek);

					org.w3c.dom.Element nodeFlag = document.createElement("Flag");
					nodeFlag.setTextContent(info.weekFlagList[j]);
					nodeWeekItem.appendChild(nodeFlag);
				}

				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource dom = new DOMSource(document);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				transformer.transform(dom, new StreamResult(bo));
				String strXml = bo.toString();
				String strXmlAft = strXml.substring(
						strXml.lastIndexOf("\"?>") + 3, strXml.length());
				strBuilder.append(strXmlAft);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strBuilder.toString();
	}

}
