// Stand-in for the forum's server: the profile endpoints (see ForumStub).
package com.cymedor.stubs

fun ForumStub.profileRoutes() {
}
