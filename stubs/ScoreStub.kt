// Stand-in for the forum's server: the score endpoints (see ForumStub).
package com.cymedor.stubs

fun ForumStub.scoreRoutes() {
}
