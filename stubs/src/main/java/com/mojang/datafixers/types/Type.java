// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type, written for this project: only named, never built.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
