// Stand-in for Minecraft's class_5819 (Random): the world's random source.
package net.minecraft;

public class class_5819 extends java.util.Random {
}
