/*
 * An activity that adds nothing to AppCompatActivity and sets no layout.
 */
package com.melvenix.fishingpoints;

public class ParallaxTest extends androidx.appcompat.app.AppCompatActivity
{
}
