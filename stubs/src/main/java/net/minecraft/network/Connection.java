// Stand-in for Minecraft 1.20.1's net.minecraft.network.Connection, written for this project: the client's link to the server.
package net.minecraft.network;

public class Connection {
}
