/*
 * Asks an update server over HTTP GET for update details and turns its XML reply into an
 * UpdateInfo, retrying a second URL when the first attempt returns null. requestUpdate builds a
 * query from usage counters, a status code, the device ID and six installed-package flags, fetches
 * the reply, and passes replies longer than 20 characters to parseUpdate, also storing the raw
 * text in Preferences under "UpdateInfo". parseUpdate walks the root element's children: an
 * "update" element goes to parseUpdateNode, and "entity" elements under "list" become AppEntity
 * objects appended to the result's apps. The static deviceId and phoneNumber fields are
 * overwritten on each request that obtains a TelephonyManager.
 */
package account.so.clock.android.update;

import account.so.clock.android.b.ServerUrls;
import account.so.clock.android.b.SettingsStore;
import account.so.util.helpers.ApkHelper;
import account.so.util.helpers.NumberUtil;
import account.so.util.helpers.Preferences;
import account.so.util.net.HttpClient;
import account.so.util.net.NetworkUtil;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 检查更新
 */
public final class UpdateChecker {
    
    /**
     * Shared static state holding the device ID last read in requestUpdate and sent as the imei
     * parameter; it stays empty until a request reaches the telephony step.
     */
    public static String deviceId = "";
    public static String phoneNumber = "";
    
    /**
     * Null from requestUpdate means no network, a non-http(s) URL or a failed GET, and only then
     * is the backup URL tried. A short reply gives a non-null empty UpdateInfo, so it does not
     * trigger the fallback. Null is returned when both attempts give null.
     */
    public static UpdateInfo checkUpdate(Context ctx) {
    	UpdateInfo info = requestUpdate(ctx, ServerUrls.updateUrl); 
    	return info != null ? info : requestUpdate(ctx, ServerUrls.backupUpdateUrl);   	
    }

    /**
     * Returns null when offline, when url is not http/https, or when the GET gives no bytes.
     * Otherwise it returns an UpdateInfo, which is empty when the reply is 20 characters or fewer.
     */
    private static UpdateInfo requestUpdate(Context ctx, String url) {
    	int ucount = SettingsStore.getUsingCount(ctx);
    	int from = ServerUrls.statusCode;
		
    	// 如果当前网络未连接
    	if (!NetworkUtil.isNetworkConnected(ctx)) {
    		return null;
    	}

    	String params = "";
    	final StringBuilder strParams = new StringBuilder();
    	
    	//获取IMEI和手机号
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID and line number are read before the URL check, so the static fields change
		// even when the URL is then rejected.
		if (telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
			phoneNumber = telephonyManager.getLine1Number();
		}
		
		// 只处理http和https地址
		if (url == null || (url.toLowerCase().indexOf("http://") != 0 && url.toLowerCase().indexOf("https://") != 0)) {
			return null;
		}
		    
    	// Fixed vernum=7 comes first, then from (ServerUrls.statusCode), day, ucount and imei,
    	// each value appended as it is.
    	strParams.append("vernum=7").append("&").append("from=").append(from)
    		.append("&").append("day=").append(SettingsStore.getStartDay(ctx))
    		.append("&").append("ucount=").append(ucount)
    		.append("&").append("imei=").append(deviceId);
    	
    	//检查相关应用是否已安装
    	boolean  existMarket = ApkHelper.isInstalled(ctx, "com.www.so.somarket");
    	boolean  existSocaili = ApkHelper.isInstalled(ctx, "app.so.clock.android");
    	boolean  existQrScan = ApkHelper.isInstalled(ctx, "www.com.qrscan.android");
    	boolean  existSoWeather = ApkHelper.isInstalled(ctx, "www.android.soweather");
    	boolean  existSoTime = ApkHelper.isInstalled(ctx, "www.sotime.activitys");
    	boolean  existSoMusic = ApkHelper.isInstalled(ctx, "com.www.so.somusic");
    	
    	// Each package adds one key with 1 when installed and 0 otherwise, in the order m, t, c,
    	// q, w, s. For example, only the market installed gives "&m=1&t=0&c=0&q=0&w=0&s=0".
    	if(  existMarket ){
    		strParams.append("&").append("m=1");
    	}else{
    		strParams.append("&").append("m=0");
    	}
    	if(  existSoTime ){
    		strParams.append("&").append("t=1");
    	}else{
    		strParams.append("&").append("t=0");
    	}
    	if(  existSocaili ){
    		strParams.append("&").append("c=1");
    	}else{
    		strParams.append("&").append("c=0");
    	}
    	if(  existQrScan ){
    		strParams.append("&").append("q=1");
    	}else{
    		strParams.append("&").append("q=0");
    	}
    	if(  existSoWeather ){
    		strParams.append("&").append("w=1");
    	}else{
    		strParams.append("&").append("w=0");
    	}
    	if(  existSoMusic ){
    		strParams.append("&").append("s=1");
    	}else{
    		strParams.append("&").append("s=0");
    	}
    	
    	params = strParams.toString();
    	url = url + "?" + params;
    	
        HttpClient http = new HttpClient();
        // A null result from get is treated as a failed request just below.
        byte[] buffer = http.get(url); //获取更新信息
        
        if (buffer == null) {
        	return null;
        }
        
        // The bytes are decoded with the platform default charset.
        String strRet = new String(buffer);
        
        // Replies longer than 20 characters are treated as XML and cached. Shorter ones give a
        // default UpdateInfo and are neither parsed nor stored.
        if(strRet.length() > 20){
        	UpdateInfo info = parseUpdate(strRet);
        	
        	try {
        		// A failure to cache is only printed; the parsed info is still returned.
        		Preferences prefs = Preferences.getInstance(ctx);
                prefs.putString("UpdateInfo", strRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        	return info;
        }else{
        	UpdateInfo info = new UpdateInfo();
        	return info;
        }
    }
    


    /**
     * Never returns null. Any exception is logged, and whatever was built so far is returned,
     * including entities already collected. Only direct children of the root are examined, and
     * names are compared in lower case.
     */
    public static UpdateInfo parseUpdate(String sMessage)
    {
    	Log.i("parseXml",sMessage);
    	
    	UpdateInfo updateInf = new UpdateInfo();
    	ArrayList<AppEntity> list = new ArrayList<AppEntity>();
    	try {
			if (sMessage != null && !sMessage.equals("")) {
				StringReader file = new StringReader(sMessage);
				InputSource is = new InputSource(file);
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				// 禁止DOCTYPE声明，防止外部实体注入
				try {
					// If the parser does not support this feature, parsing goes on with only
					// entity expansion turned off.
					documentBuilderFactory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
					// 解析器不支持该特性时忽略
				}
				documentBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder db = documentBuilderFactory
						.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docElement = dom.getDocumentElement();
				NodeList nlResult = null;
				if (docElement != null) {
					nlResult = docElement.getChildNodes();
				}
				if (nlResult != null && nlResult.getLength() > 0) {
					for (int i = 0, nLength = nlResult.getLength(); i < nLength; i++) {
						Node xml = nlResult.item(i);
						if (xml != null) {
							// A later "update" child replaces the earlier result entirely, because
							// parseUpdateNode returns a new object each time.
							if (xml.getNodeName().toLowerCase().equals("update")) {
								NodeList list_updateitems = xml.getChildNodes();
								updateInf = parseUpdateNode(list_updateitems);
							} else if (xml.getNodeName().toLowerCase()
									.equals("list")) {
								NodeList list_entitys = xml.getChildNodes();
								if (list_entitys != null
										&& list_entitys.getLength() > 0) {
									for (int m = 0, nLength2 = list_entitys
											.getLength(); m < nLength2; m++) {
										Node entity = list_entitys.item(m);
										if (entity != null
												&& entity.getNodeName()
														.toLowerCase()
														.equals("entity")) {
											NodeList entity_items = entity
													.getChildNodes();
											if (entity_items != null
													&& entity_items.getLength() > 0) {
												// Any entity with at least one child node, including
												// whitespace text, yields an AppEntity, so entries
												// can have every field unset. "title" and "name"
												// both fill name, and the later one wins.
												AppEntity en = new AppEntity();
												for (int j = 0; j < entity_items
														.getLength(); j++) {
													Node entity_item = entity_items.item(j);
												    if(entity_item.getNodeName().toLowerCase().equals("id")){
														en.id = entity_item.getTextContent();
}else if(entity_item.getNodeName().toLowerCase().equals("title") || entity_item.getNodeName().toLowerCase().equals("name")){
														en.name = entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("code")){
														en.code = entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("pkname")){
												    	en.packageName = entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("info")){
												    	en.info = entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("url")){
												    	en.url = entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("iconurl")){
												    	en.iconUrl =  entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("size")){
												    	en.size =  entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("flag")){
												    	en.flag =  entity_item.getTextContent();
												    }else if(entity_item.getNodeName().toLowerCase().equals("classname")){
												    	en.activityName = entity_item.getTextContent();
												    }
												}
												list.add(en);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("LoadXml", e.getMessage());
		} catch (SAXException e) {
			Log.e("LoadXml", e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.e("LoadXml", e.getMessage());
		} catch (DOMException e) {
			Log.e("LoadXml", e.getMessage());
		} catch (Exception e) {
			Log.e("LoadXml", e.getMessage());
		}
		// Entities are appended after the parse, in document order, to whichever UpdateInfo was
		// last produced.
		if (updateInf != null) {
			if (list != null && list.size() > 0) {
				updateInf.apps.addAll(list);
			}
		}
		return updateInf;
    }
    
    /**
     * Builds a fresh UpdateInfo from the update element's children. Numeric tags go through
     * parseIntSafe, so missing or malformed numbers become 0. Unknown tags are ignored, and a
     * repeated tag keeps its last value.
     */
    private static UpdateInfo parseUpdateNode(NodeList nlSections){

    	UpdateInfo updateInf = new UpdateInfo();
    	
    	if (nlSections != null && nlSections.getLength() > 0) {
    		for (int j = 0; j < nlSections.getLength(); j++) {
    			Node xml = nlSections.item(j);
    			if(xml.getNodeName().toLowerCase().equals("ver")){
    				updateInf.version = NumberUtil.parseIntSafe(xml.getTextContent());
    			}else if(xml.getNodeName().toLowerCase().equals("name")){
    				updateInf.title = xml.getTextContent();
    			}else if(xml.getNodeName().toLowerCase().equals("info")){
    				updateInf.content = xml.getTextContent();
    			}else if(xml.getNodeName().toLowerCase().equals("updateurl")){
    				updateInf.url = xml.getTextContent();
    			}else if(xml.getNodeName().toLowerCase().equals("bakupdateurl")){
    				updateInf.bakUrl = xml.getTextContent();
    			}else if(xml.getNodeName().toLowerCase().equals("size")){
    				updateInf.size = NumberUtil.parseIntSafe(xml.getTextContent());
    			}else if(xml.getNodeName().toLowerCase().equals("flag")){
    				updateInf.downloadType = NumberUtil.parseIntSafe(xml.getTextContent());
    			}else if(xml.getNodeName().toLowerCase().equals("open")){
    				updateInf.open = NumberUtil.parseIntSafe(xml.getTextContent());
    			}else if(xml.getNodeName().toLowerCase().equals("pinpaiurl")){
    				updateInf.pinPaiUrl = xml.getTextContent();
    			}
    		}
    	}
    	return updateInf;
    	
    }
    
}
