/*
 * Calls three operations of a remote SOAP web service over HTTPS and maps each reply into a small
 * result object. Each call method builds its own envelope and transport and attaches the header
 * from buildAuthHeader. It then adds its arguments as named properties, posts the request and
 * reads the reply child named after the method plus "Result". Calls share only the logger and the
 * AppData credentials, so they need no particular order. Exceptions raised while sending or
 * reading are logged rather than thrown.
 */
package com.fenmeria.yemeksepeti;

import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrderResult;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantStateResult;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiUtil {
	public static final Logger log = LoggerFactory.getLogger(YemekSepetiUtil.class);
	
	/**
	 * Asks for the status of the restaurant named by the catalog and category. The reply carries
	 * one status object, so the list holds at most one entry, and it is empty when the call fails
	 * or the reply lacks the result.
	 */
	public static List<YS_RestaurantStatus> GetRestaurantStatus(String catalogName, String categoryName){
		List<YS_RestaurantStatus> resultList = new ArrayList<YS_RestaurantStatus>();

	    final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.xsd = "http://www.w3.org/2001/XMLSchema";
		envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";

		// dotNet switches ksoap2 to the encoding style that .NET web services expect for their
		// parameters.
		envelope.dotNet = true;
		final HttpTransportSE transport = new HttpTransportSE(
                "https://messaging.yemeksepeti.com/messagingwebservice/integration.asmx");


		Object retSoap = null;
		SoapObject requestObject = null;
	    
		String methodName = "GetRestaurantStatus";
		requestObject = new SoapObject("http://tempuri.org/",methodName);
		
		// The list always holds exactly one element, a freshly built AuthHeader, and is copied
		// into an array because headerOut is an Element[].
		List<Element> headerList = new ArrayList<Element>();
		headerList.add(buildAuthHeader());
		Element[] sdf = new Element[headerList.size()];
		headerList.toArray(sdf);
		envelope.headerOut = sdf;
		
		requestObject.addProperty("catalogName", catalogName);
		requestObject.addProperty("categoryName", categoryName);

	    envelope.setOutputSoapObject(requestObject);
	    
	    try{
		    // The SOAP action is the namespace followed by the method name, so it must match the
		    // server's operation name; the call returns only after the reply has been parsed into
		    // bodyIn.
		    transport.call("http://tempuri.org/"+methodName, envelope);
		    retSoap = envelope.bodyIn;
		    if(retSoap instanceof SoapObject){
		    	// For "GetRestaurantStatus" the child looked up is "GetRestaurantStatusResult"; a
		    	// body of any other type skips the mapping.
		    	if(((SoapObject)retSoap).hasProperty(methodName+"Result")){
		    		SoapObject soapTemp = (SoapObject)((SoapObject)retSoap).getProperty(methodName+"Result");
		    		YS_RestaurantStatus item = new YS_RestaurantStatus();
		    		if(soapTemp.hasProperty("RestaurantName"))
		    			item.RestaurantName = soapTemp.getPropertyAsString("RestaurantName");
		    		if(soapTemp.hasProperty("StatusName"))
		    			item.StatusName = soapTemp.getPropertyAsString("StatusName");
		    		if(soapTemp.hasProperty("StatusDescription"))
		    			item.StatusDescription = soapTemp.getPropertyAsString("StatusDescription");
		    		// parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
		    		// give false.
		    		if(soapTemp.hasProperty("CanBeOpenedByRestaurant"))
		    			item.CanBeOpenedByRestaurant = Boolean.parseBoolean(soapTemp.getPropertyAsString("CanBeOpenedByRestaurant"));
		    		
		    		resultList.add(item);
		    	}
		    }
		    
			log.info(resultList.toString());
	    } catch (Exception e) {
			log.info(e.toString());
	    	e.printStackTrace();
		}
		
		return resultList;
	}
	
	/**
	 * Sends an order id, order state and reason, and returns a result holding the reply's text; on
	 * failure the result object is returned as constructed.
	 */
	public static YS_UpdateOrderResult UpdateOrder(YS_UpdateOrder obj){
		YS_UpdateOrderResult resultObj = new YS_UpdateOrderResult();

	    final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.xsd = "http://www.w3.org/2001/XMLSchema";
		envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";

		envelope.dotNet = true;
		final HttpTransportSE transport = new HttpTransportSE(
                "https://messaging.yemeksepeti.com/messagingwebservice/integration.asmx");


		Object retSoap = null;
		SoapObject requestObject = null;
	    
		String methodName = "UpdateOrder";
		requestObject = new SoapObject("http://tempuri.org/",methodName);
		
		List<Element> headerList = new ArrayList<Element>();
		headerList.add(buildAuthHeader());
		Element[] sdf = new Element[headerList.size()];
		headerList.toArray(sdf);
		envelope.headerOut = sdf;
		
		// obj must not be null, because its fields are read here, before the try block, and a null
		// would throw to the caller.
		requestObject.addProperty("orderId", obj.orderId);
		requestObject.addProperty("orderState", obj.orderState);
		requestObject.addProperty("reason", obj.reason);		

	    envelope.setOutputSoapObject(requestObject);
	    
	    try{
		    transport.call("http://tempuri.org/"+methodName, envelope);
		    retSoap = envelope.bodyIn;
		    if(retSoap instanceof SoapObject){
		    	if(((SoapObject)retSoap).hasProperty(methodName+"Result")){
		    		// The result is read as a primitive and kept as text; if this child is a
		    		// complex object, the cast throws and the catch below absorbs it.
		    		SoapPrimitive soapTemp = (SoapPrimitive)((SoapObject)retSoap).getProperty(methodName+"Result");
		    		resultObj.updateOrderResult  = soapTemp.toString();
		    	}
		    }		    
		    
	    } catch (Exception e) {
			log.info(e.toString());
	    	e.printStackTrace();
		}
		
	    // This logs on every path, including after a failure, so the logged result may be
	    // unfilled.
	    log.info(("YS_UpdateOrderResult -> " + resultObj.toString()));
		return resultObj;
	}
	
	/**
	 * Sends a new restaurant state for the given catalog and category, with the same request and
	 * reply handling as UpdateOrder.
	 */
	public static YS_UpdateRestaurantStateResult UpdateRestaurantState(YS_UpdateRestaurantState obj){
		YS_UpdateRestaurantStateResult resultObj = new YS_UpdateRestaurantStateResult();

	    final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.xsd = "http://www.w3.org/2001/XMLSchema";
		envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";

		envelope.dotNet = true;
		final HttpTransportSE transport = new HttpTransportSE(
                "https://messaging.yemeksepeti.com/messagingwebservice/integration.asmx");


		Object retSoap = null;
		SoapObject requestObject = null;
	    
		String methodName = "UpdateRestaurantState";
		requestObject = new SoapObject("http://tempuri.org/",methodName);
		
		List<Element> headerList = new ArrayList<Element>();
		headerList.add(buildAuthHeader());
		Element[] sdf = new Element[headerList.size()];
		headerList.toArray(sdf);
		envelope.headerOut = sdf;
		
		requestObject.addProperty("catalogName", obj.catalogName);
		requestObject.addProperty("categoryName", obj.categoryName);
		requestObject.addProperty("restaurantState", obj.restaurantState);		

	    envelope.setOutputSoapObject(requestObject);
	    
	    try{
		    transport.call("http://tempuri.org/"+methodName, envelope);
		    retSoap = envelope.bodyIn;
		    if(retSoap instanceof SoapObject){
		    	if(((SoapObject)retSoap).hasProperty(methodName+"Result")){
		    		SoapPrimitive soapTemp = (SoapPrimitive)((SoapObject)retSoap).getProperty(methodName+"Result");
		    		resultObj.updateRestaurantStateResult  = soapTemp.toString();
		    	}
		    }		    
		    
	    } catch (Exception e) {
			log.info(e.toString());
	    	e.printStackTrace();
		}
		
	    return resultObj;
	}
	
	/**
	 * Builds an AuthHeader element whose UserName and Password children are in the service
	 * namespace. Their values are read from AppData on every call, so changed credentials apply to
	 * the next request.
	 */
	public static Element buildAuthHeader(){
		final Element h = new Element().createElement("http://tempuri.org/", "AuthHeader");
		final Element h1 = new Element().createElement("http://tempuri.org/", "UserName");
		h1.addChild(Node.TEXT, AppData.YSUserName);
		h.addChild(Node.ELEMENT, h1);
		final Element h2 = new Element().createElement("http://tempuri.org/", "Password");
		h2.addChild(Node.TEXT, AppData.YSPassword);
		h.addChild(Node.ELEMENT, h2);
		
		return h;
	}
}
