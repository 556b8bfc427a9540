// Stand-in for the forum's server: the zone endpoints (see ForumStub).
package com.cymedor.stubs

fun ForumStub.zoneRoutes() {
}
