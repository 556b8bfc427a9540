// Stand-in for the forum's server: the home endpoints (see ForumStub).
package com.cymedor.stubs

fun ForumStub.homeRoutes() {
}
