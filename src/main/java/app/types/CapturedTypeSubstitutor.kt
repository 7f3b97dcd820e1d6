package app.types

import co.j1_2
import co.u0_2
import co.w0_2
import co.x0_2
import co.z0_2
import pn.b_2

class CapturedTypeSubstitutor : w0_2() {

    override fun g(key: u0_2): x0_2? {
        // Only b_2 keys produce a value; every other key yields null.
        if (key !is b_2) return null

        return if (key.b().c()) z0_2(j1_2.OUT_VARIANCE, key.b().type)
        else key.b()
    }
}
