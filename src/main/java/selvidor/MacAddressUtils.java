/*
 * Looks up the device's Wi-Fi MAC address and stores it in AdCache under MAC_ADDRESS, so a cached
 * value is returned as is. On a lookup it first asks WifiManager for the connection info. When
 * that gives nothing or the 02:00:00:00:00:00 value, it reads the hardware address of the wlan0
 * network interface. If neither gives an address, an empty string is stored.
 */
package selvidor;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/* MAC地址获取工具类 */
public abstract class MacAddressUtils {
    // 获取设备的MAC地址
    public static String getMacAddress() {
        // 使用缓存获取之前保存的MAC地址
         String macAddress = AdCache.cache.get("MAC_ADDRESS");
        // 如果缓存中不存在MAC地址，则尝试获取新的MAC地址
        if (StringUtils.isEmpty(macAddress)) {
            // 获取WiFi管理器
            WifiManager wifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
            // 获取当前连接的WiFi信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Stays null unless a wlan0 interface with a hardware address is found.
            String interfaceMac = null;
            // 尝试从WiFi信息中获取MAC地址
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
                // An empty address from WifiInfo is treated like null, so the interface fallback
                // runs.
                if (macAddress == null || macAddress.length() == 0) {
                    macAddress = null;
                }
            } else {
                macAddress = null;
            }
            // 如果无法从WiFi信息中获取MAC地址或者MAC地址为默认值，则尝试通过网络接口获取MAC地址
            if (macAddress == null || macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                // If listing the interfaces throws, this stays null, the loop is skipped and the
                // empty string is stored.
                Enumeration<NetworkInterface> interfaces = null;
                try {
                    interfaces = NetworkInterface.getNetworkInterfaces();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // 遍历网络接口，搜索名称为wlan0的接口
                while (interfaces != null && interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    try {
                        if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                            // 获取网络接口的MAC地址
                            byte[] addr = networkInterface.getHardwareAddress();
                            if (addr != null) {
                                // 将MAC地址转换为字符串
                                List<String> addrList = new ArrayList<>();
                                for (byte data : addr) {
                                    // Each byte becomes two uppercase hex digits; a negative byte
                                    // prints its unsigned form, so -1 prints FF.
                                    String hs = String.format("%02X", data);
                                    addrList.add(hs);
                                }
                                StringBuilder addrBuilder = new StringBuilder();
                                // Joins the pairs with colons, so a six-byte address gives a form
                                // like AA:BB:CC:DD:EE:FF.
                                for (int i = 0; i < addrList.size(); i++) {
                                    if (i != 0) {
                                        addrBuilder.append(":");
                                    }
                                    addrBuilder.append(addrList.get(i));
                                }
                                interfaceMac = addrBuilder.toString();
                            }
                            // Stops at the first wlan0 interface even when it has no hardware
                            // address, leaving interfaceMac null.
                            break;
                        }
                    } catch (SocketException e) {
                        // A failure on one interface is printed and the loop moves on to the next.
                        e.printStackTrace();
                    }
                }
                // 如果仍然无法获取MAC地址，则将其设置为空字符串
                if (interfaceMac == null) {
                    macAddress = "";
                } else {
                    macAddress = interfaceMac;
                }
            }
            // 将MAC地址保存到缓存中
            AdCache.cache.put("MAC_ADDRESS", macAddress);
        }

        return macAddress;
    }
}
