package com.brivonix.signmypadpro;

/**
 * Declares no members; being final, it cannot be subclassed either.
 */
public final class R$id {
}
