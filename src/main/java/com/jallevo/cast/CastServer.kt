package com.jallevo.cast

/**
 * The local server that would hand the playing file to a cast device. Only its type is needed:
 * AudioCourseViewModel declares a field of it and never sets it.
 */
class CastServer
