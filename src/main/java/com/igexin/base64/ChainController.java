package com.igexin.base64;

/** The owner of a codec chain; ChainNode passes it unchanged to every upstream node (callers may pass null). */
public interface ChainController {
}
