/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_IF_CP_005_RES {
}
