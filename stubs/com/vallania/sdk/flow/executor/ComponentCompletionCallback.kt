// Stands in for the Vallania ad SDK's completion callback (exists nowhere in the project), the type
// that IComponent.execute receives; none of its members is called.
package com.vallania.sdk.flow.executor

interface ComponentCompletionCallback
