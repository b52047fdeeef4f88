/*
 * Declares the user-facing settings as static fields that MidnightConfig loads and shows in four
 * category tabs, keyed by the string constants. The defaults are the field initializers. Each
 * @Condition names its prerequisite field, and sometimes enum constants, as plain strings.
 * Renaming a referenced field or FollowSpace constant therefore breaks the lock logic, and the
 * compiler does not catch it.
 */
package net.valrenex.smoothf5.config;

import eu.midnightdust.lib.config.MidnightConfig;

public class SmoothF5Config extends MidnightConfig {

    /**
     * Each entry's category must match one of these strings exactly to appear on that tab.
     */
    public static final String GENERAL = "general";
    public static final String POSITION = "position";
    public static final String ROTATION = "rotation";
    public static final String TRANSITIONS = "transitions";

    // General
    @Comment(category = GENERAL, centered = true) public static Comment generalHeader;
    @Entry(category = GENERAL) public static SmoothingMode smoothingMode = SmoothingMode.ALWAYS;
    @Entry(category = GENERAL) public static FollowSpace followSpace = FollowSpace.ROTATION_CENTERED;
    @Comment(category = GENERAL, centered = true) public static Comment viewsHeader;
    @Entry(category = GENERAL) public static boolean smoothBackView = true;
    @Entry(category = GENERAL) public static boolean smoothFrontView = true;

    // Position
    @Comment(category = POSITION, centered = true) public static Comment positionHeader;
    /**
     * Slider from 1 to 10 with precision 100, so values step in hundredths.
     */
    @Entry(category = POSITION, isSlider = true, min = 1.0, max = 10.0, precision = 100) public static float posResponsiveness = 4.0f;
    /**
     * Slider from 0.1 to 2 in twentieths; the default 0.75 is inside that range.
     */
    @Entry(category = POSITION, isSlider = true, min = 0.1f, max = 2.0, precision = 20) public static float verticalResponsivenessScale = 0.75f;
    /**
     * Shown but locked while followSpace is PLAYER_RELATIVE, the only constant not listed.
     */
    @Condition(requiredOption = "followSpace", requiredValue = {"WORLD", "ROTATION_CENTERED"}, visibleButLocked = true)
    @Entry(category = POSITION) public static boolean adaptiveSpeed = false;
    /**
     * Both conditions must hold. The boost is editable only when followSpace is WORLD or
     * ROTATION_CENTERED and adaptiveSpeed is true.
     */
    @Conditions({
        @Condition(requiredOption = "followSpace", requiredValue = {"WORLD", "ROTATION_CENTERED"}, visibleButLocked = true),
        @Condition(requiredOption = "adaptiveSpeed", visibleButLocked = true)
    })
    @Entry(category = POSITION, isSlider = true, min = 0.0, max = 2.0, precision = 20) public static float adaptiveSpeedBoost = 1.0f;
    /**
     * Header that starts the safety group of position settings on the same tab.
     */
    @Comment(category = POSITION, centered = true) public static Comment safetyHeader;
    @Condition(requiredOption = "followSpace", requiredValue = {"WORLD", "ROTATION_CENTERED"}, visibleButLocked = true)
    @Entry(category = POSITION, isSlider = true, min = 0.2f, max = 2.0, precision = 20) public static float minPlayerDistanceRatio = 1.0f;
    @Condition(requiredOption = "followSpace", requiredValue = {"WORLD", "ROTATION_CENTERED"}, visibleButLocked = true)
    @Entry(category = POSITION, isSlider = true, min = 0.25, max = 10.0, precision = 20) public static float maxLagDistance = 2.0f;
    @Entry(category = POSITION) public static boolean preventWallClipping = true;
    /**
     * Locked unless preventWallClipping is true; a boolean requiredOption with no requiredValue
     * checks for true.
     */
    @Condition(requiredOption = "preventWallClipping", visibleButLocked = true)
    @Entry(category = POSITION) public static boolean smoothWallZoom = true;
    // Rotation
    @Comment(category = ROTATION, centered = true) public static Comment rotationHeader;
    /**
     * Off by default, which also locks rotResponsiveness below.
     */
    @Entry(category = ROTATION) public static boolean enableRotSmoothing = false;
    @Condition(requiredOption = "enableRotSmoothing", visibleButLocked = true)
    @Entry(category = ROTATION, isSlider = true, min = 1.0, max = 100.0, precision = 100) public static float rotResponsiveness = 10.0f;

    // Transitions
    @Comment(category = TRANSITIONS, centered = true) public static Comment transitionsHeader;
    /**
     * Defaults to ORBIT.
     */
    @Entry(category = TRANSITIONS) public static TransitionStyle transitionStyle = TransitionStyle.ORBIT;
    /**
     * Integer milliseconds from 50 to 1000, in steps of 1.
     */
    @Entry(category = TRANSITIONS, isSlider = true, min = 50, max = 1000, precision = 1) public static int transitionDurationMs = 300;
    /**
     * Same range as transitionDurationMs but a separate value, with a shorter default of 200.
     */
    @Entry(category = TRANSITIONS, isSlider = true, min = 50, max = 1000, precision = 1) public static int firstPersonReturnDurationMs = 200;
}
