/* Stand-in for FMOD's libfmod.so: an empty library so System.loadLibrary("fmod") succeeds. */
int fmod_stub_version(void) { return 0; }
