package com.alvilin.tog.utils;

import b.M;

/**
 * Declares no members of its own; it only fixes the type argument to M.
 */
class InitToken implements e.b_2<M> {
}
