/*
 * Turns DOM nodes from an XML reply into ad provider configs, ad configs and a welcome message.
 * Each static method walks its node list or document and reads attributes through the private
 * AttributeParser, which maps a missing attribute to null, false, a default int or a null version.
 * Failures are contained at several levels: a bad attribute falls back to its default, and a bad
 * provider or ad node is logged and left out. If provider or welcome parsing fails outside a
 * single node, it returns null. No state is kept between calls.
 */
package com.zalvebex.api;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.api.model.AdConfig;
import com.zalvebex.api.model.AdProviderConfig;
import com.zalvebex.log.FuseLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser
{
	private final static String TAG = "XMLParser";
	
	/**
	 * Only children named "p" (in any case) become configs, and other nodes are skipped. The
	 * result is an array in document order, possibly empty. It is null only when something outside
	 * the per-provider try fails, for example a null pList, whose getLength throws into the outer
	 * catch.
	 */
	public static AdProviderConfig[] parseAdProviderConfig(NodeList pList)
	{
		ArrayList<AdProviderConfig> returnList = null;
		AdProviderConfig currentProvider = null;
		try
		{
			returnList = new ArrayList<AdProviderConfig>();
			for(int i = 0; i < pList.getLength(); i++)
			{
				Node provider = pList.item(i);
				if(provider.getNodeName().equalsIgnoreCase("p"))
				{
					try
					{
						currentProvider = new AdProviderConfig();
						AttributeParser parser = new AttributeParser(provider.getAttributes());
						// The id falls back to 0 when it is missing or not a number.
						currentProvider.id = parser.getInt("id", 0);
						currentProvider.className = parser.getString("class");
						// Only the exact text "1" reads as true, so "true" or "yes" give false.
						currentProvider.isEnabled = parser.getBoolean("enabled");
						currentProvider.isFuseAd = parser.getBoolean("fusead");
						currentProvider.isLoggingEnabled = parser.getBoolean("log");
						currentProvider.isMRaid = parser.getBoolean("mraid");
						currentProvider.isServerToServer = parser.getBoolean("s2s");
						currentProvider.isVast = parser.getBoolean("vast");
						currentProvider.isVideo = parser.getBoolean("video");
						currentProvider.timeout = parser.getInt("timeout", 0);
						currentProvider.isRewarded = parser.getBoolean("rewarded");
						currentProvider.isRTN = parser.getBoolean("rtn");
						// Rotate mode defaults to 1, unlike the other ints, which default to 0.
						currentProvider.rotateMode = parser.getInt("rotate", 1);
                        currentProvider.closeButtonDelay = parser.getInt("cb_ms", 0);
                        currentProvider.returnToInterstitial = parser.getBoolean("rti");
                        currentProvider.rewardTimer = parser.getInt("reward_timer", 0);
                        // A version is null when the attribute is absent or empty, or when
                        // APIVersion rejects it.
                        currentProvider.minimumAdapterVersion = parser.getAPIVersion("min_ver");
                        currentProvider.maximumAdapterVersion = parser.getAPIVersion("max_ver");
                        // These are comma-separated lists, so "1.2,1.3" gives two versions. An
                        // absent attribute gives null, not an empty list.
                        currentProvider.blacklistedProviderVersions = parser.getAPIVersions("pbl");
                        currentProvider.blacklistedAdapterVersions = parser.getAPIVersions("abl");

						// The map is new for each provider, so a provider with no ids group gets
						// an empty map rather than null. Several ids groups merge into this one
						// map.
						HashMap<String, String> ids = new HashMap<String, String>();
						NodeList children = provider.getChildNodes();
						for(int j = 0; j < children.getLength(); j++)
						{
							Node idGroup = children.item(j);
							// Each element in an "ids" group adds one entry keyed by its name
							// attribute. A repeated name keeps the last text seen.
							if(idGroup.getNodeName().equalsIgnoreCase("ids"))
							{
								NodeList idList = idGroup.getChildNodes();
								for(int k = 0; k < idList.getLength(); k++)
								{
									Node idNode = idList.item(k);
									// Whitespace between the id elements is a text node with no attributes
									if (idNode.getNodeType() != Node.ELEMENT_NODE) continue;
									parser = new AttributeParser(idNode.getAttributes());
									// A missing name attribute yields a null key, which HashMap
									// accepts.
									String name = parser.getString("name");
									// getTextContent joins all descendant text, so whitespace
									// around the value is kept.
									String value = idNode.getTextContent();
									ids.put(name, value);
								}
							}
						}
						
						currentProvider.providerIds = ids;		
						// The provider is added only after every field and id has parsed. An
						// exception anywhere above skips it and logs the node.
						returnList.add(currentProvider);
					}
					catch (Exception e)
					{
						FuseLog.e(TAG, "Could not parse an ad provider config: " + provider, e);
					}
				}
			}
			AdProviderConfig[] resultList = new AdProviderConfig[returnList.size()];
			return returnList.toArray(resultList);
		}
		catch (Exception e)
		{
			FuseLog.e(TAG, "Could not parse ANY ad provider configs: " + pList, e);
		}
		return null;
	}

	/**
	 * Unlike provider parsing, every node is passed on whatever its name or type. A text node
	 * between elements has no attributes, so toHashMap throws and that node is logged and left
	 * out. A null list is not caught here.
	 */
	public static AdConfig[] parseAdConfigs(NodeList aList)
	{
		ArrayList<AdConfig> returnList = new ArrayList<AdConfig>();		
		for(int i = 0; i < aList.getLength(); i++)
		{
			Node ad = aList.item(i);
			try
			{
				AdConfig config = parseAdConfig(ad);
				returnList.add(config);
			}
			catch (Exception e)
			{
				FuseLog.w(TAG, "Could not parse an ad config");
			}
		}
		
		AdConfig[] resultList = new AdConfig[returnList.size()];
		return returnList.toArray(resultList);
	}
	
	/**
	 * The type comes from attribute "t" (default 0), and values holds every other attribute plus
	 * one entry per child. A child is put after the attributes, so it replaces a same-named
	 * attribute. Example: <a t="2" w="320"><url>x</url></a> gives type 2 and values {w=320,
	 * url=x}.
	 */
	private static AdConfig parseAdConfig(Node adNode)
	{
		AttributeParser parser = new AttributeParser(adNode.getAttributes());
		AdConfig config = new AdConfig();
		config.type = parser.getInt("t", 0);
		config.values = parser.toHashMap("t");
		
		NodeList children = adNode.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			String name = child.getNodeName();
			if(name.equals("beacons"))
			{
				NodeList beacons = child.getChildNodes();
				for(int j = 0; j < beacons.getLength(); j++)
				{
					Node beacon = beacons.item(j);
					// Whitespace text between beacon elements is skipped.
					if (beacon.getNodeType() != Node.ELEMENT_NODE) continue;
					AttributeParser bParse = new AttributeParser(beacon.getAttributes());
					// type="imp" stores the key "beacon-imp". A missing type concatenates as
					// "beacon-null".
					String type = bParse.getString("type");
					String beaconUrl = beacon.getTextContent();
					config.values.put("beacon-" + type, beaconUrl);
				}
			}				
			else
			{
				// Any other child, including whitespace text nodes whose DOM name is "#text", is
				// stored as its name mapped to its full text. A later child with the same name
				// replaces an earlier one.
				String text = child.getTextContent();
				config.values.put(name, text);
			}				
		}
		
		return config;
	}

    /**
     * Reads the first "welcome" and "latest" elements anywhere in the document. If either is
     * missing, item(0) is null and the resulting exception is logged, so callers get null.
     */
    public static WelcomeMessage parseWelcomeMessage(Document xmlObject)
    {
        WelcomeMessage message = null;
        try
        {
            Node welcomeNode = xmlObject.getElementsByTagName("welcome").item(0);
            String welcomeString = welcomeNode.getTextContent();

            Node latestVersionNode = xmlObject.getElementsByTagName("latest").item(0);
            APIVersion latestVersion = new APIVersion(latestVersionNode.getTextContent());

            message = new WelcomeMessage(welcomeString, latestVersion);
        }
        catch(Exception e)
        {
            FuseLog.w(TAG, "Could not parse welcome message", e);
        }
        return message;
    }

	/**
	 * Reads values from one node's attribute map by attribute name. Every typed getter builds on
	 * getString.
	 */
	private static class AttributeParser
	{
		private final NamedNodeMap attributes;

		public AttributeParser(NamedNodeMap attributes)
		{
			this.attributes = attributes;
		}
		
		public String getString(String attributeName)
		{
			Node n = attributes.getNamedItem(attributeName);
			// For an attribute node, getTextContent returns the attribute's value.
			return n != null ? n.getTextContent() : null;
		}
		
		public boolean getBoolean(String attributeName)
		{
			String s = getString(attributeName);
			return s != null && s.equals("1");
		}

		/**
		 * A missing attribute returns the default silently. Text that does not parse, such as
		 * "12a", returns the default and logs a warning.
		 */
		public int getInt(String attributeName, int defaultValue)
		{
			try
			{
				String s = getString(attributeName);
				return s != null ? Integer.parseInt(s) : defaultValue;
			}
			catch(Exception e)
			{
				FuseLog.w(TAG, "Could not parse value: " + attributeName);
				return defaultValue;
			}
		}

		/**
		 * The excluded name is compared with equals, so "T" would still be copied when "t" is
		 * excluded.
		 */
		public HashMap<String, String> toHashMap(String exclude)
		{
			HashMap<String, String> hash = new HashMap<String, String>();
			for(int i = 0; i < attributes.getLength(); i++)
			{
				Node attr = attributes.item(i);
				if(!attr.getNodeName().equals(exclude))
				{
					hash.put(attr.getNodeName(), attr.getTextContent());
				}
			}
			return hash;
		}

        public APIVersion getAPIVersion(String paramName)
        {
            APIVersion version = null;
            try
            {
                String str = this.getString(paramName);
                if(str != null && str.length() != 0)
                {
                    version = new APIVersion(str);
                }
            }
            catch(Exception e)
            {
                FuseLog.w(TAG, "Problem parsing api version: " + paramName, e);
            }
            return version;
        }

        /**
         * Entries are split on commas without trimming. A trailing comma adds nothing, because
         * split drops trailing empty strings. If APIVersion throws on an entry, the entries before
         * it stay in the returned list and the rest are dropped.
         */
        public ArrayList<APIVersion> getAPIVersions(String paramName)
        {
            ArrayList<APIVersion> apiVersions = null;
            try
            {
                String str = this.getString(paramName);
                if (str != null && str.length() != 0)
                {
                    String[] versions = str.split(",");
                    apiVersions = new ArrayList<APIVersion>();
                    for (String version : versions)
                    {
                        APIVersion apiVersion = new APIVersion(version);
                        apiVersions.add(apiVersion);
                    }
                }
            }
            catch(Exception e)
            {
                FuseLog.w(TAG, "Problem parsing api version list: " + paramName, e);
            }
            return apiVersions;
        }

    }

}
