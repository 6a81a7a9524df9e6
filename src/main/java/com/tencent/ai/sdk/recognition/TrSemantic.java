/*
 * Holds one semantic result as service, operation, query, a slot list and a session-complete flag.
 * It can be built from its fields, from a Semantic (domain and intent become service and
 * operation), or as a music request with an optional song ID slot. toJson turns it into a JSON
 * string. parseSlots walks each slot, picks a decoder by slot_struct, and deserializes each byte[]
 * value with SemanticSlotCodec. It then hands the result to the matching parse helper, which nests
 * datetime and interval objects as needed. Each helper returns null for null input, and a null put
 * under a key leaves that key out of its parent object.
 */
package com.tencent.ai.sdk.recognition;

import SmartAssistant.Datetime;
import SmartAssistant.IntervalDatetime;
import SmartAssistant.Semantic;
import SmartAssistant.SemanticSlot;
import SmartAssistant.SlotDatetime;
import SmartAssistant.SlotEntity;
import SmartAssistant.SlotLocation;
import SmartAssistant.SlotNumber;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrSemantic {
    
    public String service;
    public String operation;
    public String query;
    public ArrayList<SemanticSlot> slots;
    
    /**
     * 多轮会话,表示会话是否结束,true表示现在不需要开启下一轮多轮对话;false表示需要开启下一轮会话
     */
    public boolean session_complete = false;
    
	public TrSemantic(){
		
	}
	
	public TrSemantic(String service ,String operation, String query,
			ArrayList<SemanticSlot> slot) {
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slot;
	}
	
	public TrSemantic(String service ,String operation, String query,
			ArrayList<SemanticSlot> slot , boolean bComplete ) {
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slot;
		this.session_complete = bComplete;
	}
	
	/**
	 * Copies references only, so the slots list is the same object as the Semantic's; a change to
	 * either list shows in both.
	 */
	public TrSemantic( Semantic semantic ) {
		this.service = semantic.domain;
		this.query = semantic.query;
		this.slots = semantic.slots;
		this.operation = semantic.intent;
		this.session_complete = semantic.session_complete;
	}
	
	/**
	 * Builds a music request with an empty query. With a null or empty songId the slot list is
	 * empty; otherwise it holds one entity slot named songid whose single value is the serialized
	 * SlotEntity.
	 */
	public static TrSemantic buildMusicSemantic(String operation ,String songId) {
		TrSemantic output = new TrSemantic();
		output.operation = operation;
		output.query = "";
		output.service = "music";
		output.slots = new ArrayList<SemanticSlot>();
		
		if (!TextUtils.isEmpty(songId)) {
			SemanticSlot slot = new SemanticSlot();
			slot.name = "songid";
			// 1: entity slot
			slot.slot_struct = 1;
			slot.values = new ArrayList<byte[]>();
			
			SlotEntity songSlot = new SlotEntity(songId, songId);
			// Values are stored as codec bytes, the same form parseSlots decodes with
			// SemanticSlotCodec.deserialize under slot_struct 1.
			slot.values.add(SemanticSlotCodec.serialize(songSlot));
			
			output.slots.add(slot);
		}
		
		return output;
	}
	
	
	/**
	 * Any exception while filling the object is printed and swallowed, so the returned string
	 * holds only the keys added before the failure.
	 */
	public String toJson(){
		JSONObject object = new JSONObject();
		
		try {
			object.put("service", this.service);
			object.put("operation", this.operation);
			object.put("query", this.query);
			object.put("session_complete", this.session_complete);
			// When slots is null, parseSlots returns null and the slots key is left out of the
			// output.
			object.put("slots", parseSlots(this.slots));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return object.toString();
	}
	
	/**
	 * Emits one object per slot with name, type, slot_struct and a values array; a null list
	 * yields null rather than an empty array.
	 */
	private JSONArray parseSlots(ArrayList<SemanticSlot> slots) throws JSONException{
		
		if(slots == null)
			return null;
		
		JSONArray objects = new JSONArray();
		
		for(SemanticSlot slot : slots){
			JSONObject object = new JSONObject();
			object.put("name", slot.name);
			object.put("type", slot.type);
			object.put("slot_struct", slot.slot_struct);
			
			JSONArray values = new JSONArray();
			// The array is attached before it is filled; the object keeps the same array, so the
			// values added below still appear in the output.
			object.put("values", values);
			// slot_struct is fixed per slot, so every value of one slot is decoded as the same
			// type.
			for(byte[] value : slot.values){
				// slot_struct: 0 datetime, 1 entity, 2 location, 3 number
				switch (slot.slot_struct) {
				case 1:
          values.put(parseSlotEntity(SemanticSlotCodec.deserialize(SlotEntity.class, value)));
					break;
				case 0:
					values.put(parseSlotDatetime(SemanticSlotCodec.deserialize(SlotDatetime.class, value)));
					break;
				case 2:
					values.put(parseSlotLocation(SemanticSlotCodec.deserialize(SlotLocation.class, value)));
					break;
				case 3:
					values.put(parseSlotNumber(SemanticSlotCodec.deserialize(SlotNumber.class, value)));
					break;
				// An unknown slot_struct adds nothing, leaving values an empty array even when the
				// slot carried bytes.
				default:
					break;
				}
			}
			
			objects.put(object);
		}
		
		return objects;
	}
	
	private JSONObject parseSlotEntity(SlotEntity entity) throws JSONException {
		if(entity == null)
			return null;

		JSONObject object = new JSONObject();
		object.put("original_text", entity.original_text);
    object.put("text", entity.text);
		return object;
	}
	
	private JSONObject parseSlotNumber(SlotNumber number) throws JSONException {
		if(number == null)
			return null;
		
		JSONObject object = new JSONObject();
		object.put("decimal", number.decimal);
		object.put("original_text", number.original_text);
		object.put("fraction", number.fraction);
		object.put("integer", number.integer);
		object.put("number_type", number.number_type);
		object.put("ordinal", number.ordinal);
		return object;
	}
	
	/**
	 * Copies each calendar field of a Datetime under its own name; no field is converted or
	 * checked.
	 */
	private JSONObject parseDatetime ( Datetime datetime ) throws JSONException {
		if(datetime == null)
			return null;
		
		JSONObject object = new JSONObject();
		
		object.put("calendar_type_of_text", datetime.calendar_type_of_text);
		object.put("date", datetime.date);
		object.put("day", datetime.day);
		object.put("express_type", datetime.express_type);
		object.put("hour", datetime.hour);
		object.put("min", datetime.min);
		object.put("mon", datetime.mon);
		object.put("original_text", datetime.original_text);
		object.put("period_of_day", datetime.period_of_day);
		object.put("sec", datetime.sec);
		object.put("time", datetime.time);
		object.put("week", datetime.week);
		object.put("year", datetime.year);
		
		return object;
	}
	
	/**
	 * An interval becomes an object with start and end; a null start or end is left out of it.
	 */
	private JSONObject parseIntervalDatetime( IntervalDatetime datetime ) throws JSONException {
		if(datetime == null)
			return null;
		
		JSONObject object = new JSONObject();
		
		object.put("start", parseDatetime(datetime.start));
		
		object.put("end", parseDatetime(datetime.end));
		
		return object;
		
	}
	
	private JSONObject parseSlotDatetime( SlotDatetime datetime ) throws JSONException {
		if(datetime == null)
			return null;
		
		JSONObject object = new JSONObject();
		
		object.put("is_valid", datetime.is_valid);
		
		object.put("old_json", datetime.old_json);
		
		object.put("original_text", datetime.original_text);
		
		object.put("type", datetime.type);
		
		object.put("datetime", parseDatetime(datetime.datetime));
		
		object.put("interval", parseIntervalDatetime(datetime.interval));
		
		// Unlike datetime and interval, repeat is always written: it is an empty object when the
		// slot has no repeat.
		JSONObject repeatObject = new JSONObject();
		
		if (datetime.repeat != null) {
		  repeatObject.put("repeat_datetime_type", datetime.repeat.repeat_datetime_type);
		  
		  repeatObject.put("interval", parseIntervalDatetime(datetime.repeat.interval));
		}
		
		object.put("repeat", repeatObject);
		
		return object;
	}
	
	/**
	 * Copies the location fields one to one under their own names, with no conversion of
	 * coordinates.
	 */
	private JSONObject parseSlotLocation( SlotLocation location ) throws JSONException {
		if(location == null)
			return null;
		
		JSONObject object = new JSONObject();
		
		object.put("city", location.city);
		object.put("country", location.country);
		object.put("district", location.district);
		object.put("latitude", location.latitude);
		object.put("longitude", location.longitude);
		object.put("original_text", location.original_text);
		object.put("province", location.province);
		object.put("street", location.street);
		object.put("title", location.title);
		object.put("town", location.town);
		object.put("vLBSKeyData", location.vLBSKeyData);
		return object;
		
	}
}
