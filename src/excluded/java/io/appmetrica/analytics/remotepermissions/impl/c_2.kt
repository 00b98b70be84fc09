/*
 * Converts between a_2 and f_2 by encoding each string in a_2.a to bytes for f_2.a and decoding
 * back; the Any overrides cast, then delegate.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class c_2 : ProtobufConverter<Any, Any> {

    override fun fromModel(model: Any): Any = a(model as a_2)

    override fun toModel(proto: Any): Any = a(proto as f_2)

    fun a(model: a_2): f_2 =
        f_2().also {
            it.a = model.a.map { item -> item.toByteArray() }.toTypedArray()
        }

    fun a(proto: f_2): a_2 =
        a_2(proto.a.orEmpty().map { String(it) }.toSet())

}
