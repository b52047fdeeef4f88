/*
 * Has three options, chosen by SmoothF5Config.followSpace, whose conditions refer to these
 * constants by name as strings.
 */
package net.valrenex.smoothf5.config;

/**
 * Space in which the camera follow smoothing is computed.
 */
public enum FollowSpace {
    WORLD,
    PLAYER_RELATIVE,
    ROTATION_CENTERED
}
