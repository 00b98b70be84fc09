/*
 * Audio device categories that the mapping table produces; it never maps anything to INVALID.
 */
package com.caldavio.socialsdk;

public enum DiscordDeviceType
{
    INVALID,
    BLUETOOTH_HEADSET,
    BUILTIN_SPEAKER,
    WIRED_HEADSET
}
