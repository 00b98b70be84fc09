/*
 * Static lookup from Android AudioDeviceInfo type constants to DiscordDeviceType, filled once by
 * the instance initializer of an anonymous HashMap subclass when the class loads.
 */
package com.caldavio.socialsdk;

import android.media.AudioDeviceInfo;

import java.util.HashMap;

public class DeviceInfoToDiscordDeviceType
{
    /**
     * Several Android types collapse into one value: SCO, BLE and hearing aids all map to
     * BLUETOOTH_HEADSET, and USB devices map to WIRED_HEADSET. For an unlisted type, get returns
     * null, not INVALID.
     */
    public static final HashMap<Integer, DiscordDeviceType> mapping = new HashMap<Integer, DiscordDeviceType>() {
        {
            put(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, DiscordDeviceType.BUILTIN_SPEAKER);
            put(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, DiscordDeviceType.BLUETOOTH_HEADSET);
            put(AudioDeviceInfo.TYPE_BLE_HEADSET, DiscordDeviceType.BLUETOOTH_HEADSET);
            put(AudioDeviceInfo.TYPE_BLE_SPEAKER, DiscordDeviceType.BLUETOOTH_HEADSET);
            put(AudioDeviceInfo.TYPE_HEARING_AID, DiscordDeviceType.BLUETOOTH_HEADSET);
            put(AudioDeviceInfo.TYPE_WIRED_HEADSET, DiscordDeviceType.WIRED_HEADSET);
            put(AudioDeviceInfo.TYPE_USB_DEVICE, DiscordDeviceType.WIRED_HEADSET);
            put(AudioDeviceInfo.TYPE_USB_HEADSET, DiscordDeviceType.WIRED_HEADSET);
            put(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, DiscordDeviceType.WIRED_HEADSET);
        }
    };
}
