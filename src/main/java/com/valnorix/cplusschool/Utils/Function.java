/*
 * Reads typed values out of org.json objects without throwing, and parses point entries from an
 * XML stream. Each getter returns a default (0, false or an empty string) when the key is absent,
 * when its value reads as the text "null", or when org.json raises JSONException while converting
 * it. getFloat and getDouble also round to two decimals. parse builds one map per point element
 * found in the XML. A shared instance is available through getInstance.
 */
package com.valnorix.cplusschool.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Function implements Serializable {
	public static Function myfunction = null;

	public static Function getInstance() {
		if (myfunction == null) {
			synchronized (Function.class){
				if (myfunction == null){
					myfunction = new Function();
					return myfunction;
				}
			}
		}
		return myfunction;

	}

	/**
	 * Rounding goes through String.format with %.2f: 3.14159 becomes "3.14" and then 3.14f. A
	 * value that is not numeric makes getDouble throw, and the catch leaves 0.
	 */
	public float getFloat(JSONObject json, String key) {
		float result = 0;
		String value = "";

		try {
			if (json.has(key)) {
				value = json.getString(key);
				// getString returns "null" both for a JSON null and for the literal string, so
				// both give the default.
				if (value.equals("null"))
					return result;
				else{
					double tempResult = json.getDouble(key);
					// String.format uses Locale.US so the decimal separator is always a point,
					// which parseFloat accepts.
					result = Float.parseFloat(String.format(Locale.US, "%.2f", tempResult));
				}
			}
		} catch (JSONException e) {

		}
		return result;
	}

	public double getDouble(JSONObject json, String key) {
		double result = 0;
		String value = "";

		try {
			if (json.has(key)) {
				value = json.getString(key);
				if (value.equals("null"))
					return result;
				else{
					double tempResult = json.getDouble(key);
					result = Double.parseDouble(String.format(Locale.US, "%.2f", tempResult));
				}
			}
		} catch (JSONException e) {

		}
		return result;
	}

	public long getLong(JSONObject json, String key) {
		long result = 0;
		String value = "";

		try {
			if (json.has(key)) {
				value = json.getString(key);
				if (value.equals("null"))
					return result;
				else
					result = json.getLong(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	/**
	 * Never returns null: a missing key or a "null" value gives an empty string.
	 */
	public String getString(JSONObject json, String key) {
		String result = null;
		try {
			if (json.has(key)) {
				result = json.getString(key);
				if (result.equals("null"))
					return "";
			}
		} catch (JSONException e) {
		}
		return result == null ? "" : result;
	}

	public boolean getBoolean(JSONObject json, String key) {
		boolean result = false;
		String value = "";

		try {
			if (json.has(key)) {
				value = json.getString(key);
				if (value.equals("null"))
					return false;

				// A value that org.json cannot read as a boolean throws JSONException, which
				// leaves false.
				result = json.getBoolean(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public int getInteger(JSONObject json, String key) {
		int result = 0;
		String value = "";

		try {
			if (json.has(key)) {
				value = json.getString(key);
				if (value.equals("null"))
					return result;
				result = json.getInt(key);
			}
		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * getElementsByTagName finds point elements at any depth under the root, but inside each point
	 * only direct children are checked; text nodes and other tags match no branch. A key whose
	 * child is missing stays absent, a repeated child overwrites the earlier value, and a point
	 * with no matching children is still added as an empty map.
	 */
	public List<HashMap<String, String>> parse(InputStream is, String city)
			throws Exception {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> point = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // 创建一个factory实例
		try {
			// 禁止DOCTYPE声明，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 当前解析器不支持该特性
		}
		DocumentBuilder builder = factory.newDocumentBuilder();// 创建documentBuilder
		Document doc = builder.parse(is);// 返回documents
		Element root = doc.getDocumentElement();// 返回顶级元素
		NodeList nodes = root.getElementsByTagName("point");
		for (int i = 0; i < nodes.getLength(); i++) {
			point = new HashMap<String, String>();
			Node childPoint = nodes.item(i); // 获取child标签
			NodeList childPoints = childPoint.getChildNodes();
			for (int j = 0; j < childPoints.getLength(); j++) {
				Node node = childPoints.item(j);
				String nodename = node.getNodeName(); // 返回此节点的名称
				if ("name".equals(nodename)) {
					// An empty element has no text content, so this stores an empty string.
					point.put("name", node.getTextContent());
				} else if ("lng".equals(nodename)) {
					point.put("lng", node.getTextContent());
				} else if ("lat".equals(nodename)) {
					point.put("lat", node.getTextContent());
				} else if ("district_text".equals(nodename)) {
					// The city key takes the caller's city argument, not the element's text, and
					// is set only when a district_text child is present.
					point.put("city", city);
				}
			}
			data.add(point);
		}
		return data;
	}


}
